/*
 * Click handler that opens or closes the top bar's tab panel and reports a statistics page event
 * each time. Clicks are ignored while a bar animation is still running, and in that case no event
 * is reported.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class ToggleClickListener implements View.OnClickListener {
	final TopBarManager owner;

	ToggleClickListener(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		if (owner.rootView.getAnimation() == null
				|| owner.rootView.getAnimation().hasEnded()) {
			owner.host.getRoomActivity();
			StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2228);
			if (owner.tabPanel.isShown()) {
				owner.tabPanel.setVisibility(View.GONE);
			} else {
				owner.tabPanel.setVisibility(View.VISIBLE);
			}
		}
	}

}
