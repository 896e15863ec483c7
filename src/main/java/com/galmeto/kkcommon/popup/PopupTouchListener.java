/*
 * Intercepts touches on the popup window and forwards the DOWN, UP, MOVE, CANCEL and OUTSIDE
 * actions to the controller's touchCallback.
 */
package com.galmeto.kkcommon.popup;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class PopupTouchListener implements View.OnTouchListener {

	final PopupController controller;

	PopupTouchListener(PopupController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		DebugLog.logVerbose("RoomPoper", "mPopupWindow onTouch x=" + event.getX() + ",y="
				+ event.getY()+ "  " + event.getAction());
		boolean res = false;
		if (controller.content != null) {
			// Actions above ACTION_OUTSIDE (4), such as pointer events, are not forwarded. y gets
			// the content's y offset added, so a touch at 30 with offset 400 reports 430.
			if (controller.touchCallback != null && event.getAction() <= MotionEvent.ACTION_OUTSIDE) {
				res = controller.touchCallback.onTouchEvent(event.getAction(), 
						event.getX(), controller.content.getOffsetY() + event.getY());
				DebugLog.logInfo("RoomPoper", "res = "+res+",y=="+controller.content.getOffsetY());
			}
		}
		// Returning true consumes the event before the window handles it; false, the result with
		// no content or callback, lets the event through.
		return res;
	}
}
