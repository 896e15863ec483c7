/*
 * Close handler for ActionWebview that reports a close event for the action page, finishes the
 * activity and applies the close_enter and close_exit transition.
 */
package com.galmeto.game.main;

import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.StatsEvents;

final class WebCloseListener implements View.OnClickListener {
	final ActionWebview activity;

	WebCloseListener(ActionWebview act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		StatsEvents.reportPage(StatsEvents.PAGE_ACTION, StatsEvents.EVENT_CLOSE);
		activity.finish();
		activity.overridePendingTransition(ResourceIds.Anim.close_enter, ResourceIds.Anim.close_exit);
	}
}
