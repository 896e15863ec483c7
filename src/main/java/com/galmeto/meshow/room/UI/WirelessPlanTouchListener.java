/*
 * Consumes every touch on the wireless plan icon. When the finger lifts while the bar is shown, it
 * clears the plan tip flag and starts the plans activity from the bar's context.
 */
package com.galmeto.meshow.room.UI;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.wirelessplans.UniWirelessPlansActivity;
import com.galmeto.meshow.AppState;

final class WirelessPlanTouchListener implements View.OnTouchListener {
	final RoomBottomBar panel;

	WirelessPlanTouchListener(RoomBottomBar bottomBar) {
		panel = bottomBar;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (panel.isBarShown()) {
				AppState.getInstance().setWirelessPlansTipNew(false);
				Intent intent = new Intent(panel.context, UniWirelessPlansActivity.class);
				panel.context.startActivity(intent);
			}
		}
		// Returning true for every action consumes the down event, which is what lets the later up
		// event reach this listener.
		return true;
	}
}
