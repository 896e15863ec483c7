/*
 * Click handler for the level 7 tab. It acts only when no bar animation is running, a listener is
 * set and 7 is not the current level. If the listener accepts, it records level 7, closes the tab
 * panel, hides the bar, moves the highlight from level10Tab to level7Tab and reports a statistics
 * page event.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class ModeSevenListener implements View.OnClickListener {
	final TopBarManager owner;

	ModeSevenListener(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		if ((owner.rootView.getAnimation() == null || owner.rootView.getAnimation()
				.hasEnded())
				&& owner.listener != null && owner.videoLevel != 7) {
			if (owner.listener.onLevelSelected(7)) {
				owner.videoLevel = 7;
				owner.tabPanel.setVisibility(View.GONE);
				owner.hide();

				owner.level7Tab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textSelected));
				owner.level10Tab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textNormal));
				owner.host.getRoomActivity();
				StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2220);
			}
		}
	}

}
