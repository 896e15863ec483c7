/*
 * Forwards popup touches to the owner's touch callback, adding the content's vertical offset to y,
 * and returns the callback's answer as the consumed flag.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class PopupTouchListener implements View.OnTouchListener {
	final PopupContainer owner;

	PopupTouchListener(PopupContainer owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		DebugLog.logVerbose(PopupContainer.TAG, "mPopupWindow onTouch x=" + event.getX() + ",y=" + event.getY() +
				"  " + event.getAction());
		boolean res = false;
		// Actions 0 to 4 are down, up, move, cancel and outside; any other action is not
		// forwarded.
		if (owner.content != null && owner.touchCallback != null && event.getAction() <= 4) {
			res = owner.touchCallback.onTouchEvent(event.getAction(),
					event.getX(), owner.content.getOffsetY() + event.getY());
			DebugLog.logInfo(PopupContainer.TAG, "res = " + res + ",y==" + owner.content.getOffsetY());
		}
		return res;
	}
}
