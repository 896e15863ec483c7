/*
 * Click handler for the card's voice button. It flips FollowCardView.voiceOn, redraws the icon and
 * label to match, and reports the new state as 0 for off or 1 for on.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class VoiceToggleListener implements View.OnClickListener {
	final FollowCardView owner;

	VoiceToggleListener(FollowCardView followCardView) {
		owner = followCardView;
	}
	
	public final void onClick(View v) {
		if (owner.voiceOn) {
			owner.voiceOn = false;
			owner.voiceIcon.setImageResource(ResourceIds.DrawableRes.voiceOffIcon);
			owner.voiceText.setText(ResourceIds.StringRes.voiceOff);
			owner.host.getRoomActivity();
			StatsEvents.reportWord(StatsEvents.eventCode8, StatsEvents.eventCode2226, 0);
		} else {
			owner.voiceOn = true;
			owner.voiceIcon.setImageResource(ResourceIds.DrawableRes.voiceOnIcon);
			owner.voiceText.setText(ResourceIds.StringRes.voiceOn);
			owner.host.getRoomActivity();
			StatsEvents.reportWord(StatsEvents.eventCode8, StatsEvents.eventCode2226, 1);
		}

		// The toggle listener is called after voiceOn is updated, so it receives the new state;
		// nothing is called if no listener is set.
		if (owner.listener != null) {
			owner.listener.onToggle(owner.voiceOn);
		}
	}

}
