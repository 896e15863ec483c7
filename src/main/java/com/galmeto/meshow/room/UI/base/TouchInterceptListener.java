/*
 * Passes touches caught by the popup controller to the room panel while its bar is shown,
 * rebuilding a MotionEvent from the type and coordinates. Touches at or below the top popup
 * anchor's bottom are not passed on and return false.
 */
package com.galmeto.meshow.room.UI.base;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.util.DebugLog;

final class TouchInterceptListener implements PopupController.TouchCallback {
	final AbstractRoomFragment fragment;

	TouchInterceptListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@SuppressLint({ "Recycle", "NewApi" })
	@Override
	public final boolean onTouchEvent(int type, float x, float y) {
		boolean isEvent = false;
		DebugLog.logInfo(AbstractRoomFragment.TAG,
				"onTouchEvent:mRoomPopInterceptor " + x + "," + y);
		if ((fragment.mRoomPanel != null)
				&& (fragment.mRoomPanel
						.isBarShown())) {
			// The event uses the current uptime as both down time and event time, with meta state
			// 0.
			MotionEvent motion = MotionEvent
					.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							type, x, y, 0);
			// Only touches above the anchor bottom are passed on. With a bottom of 120, y 80 goes
			// to the panel and y 150 returns false.
			if (y < fragment.mTopPopup.getAnchorView().getBottom()) {
				isEvent = fragment.mRoomPanel
						.dispatchTouch(motion);
				DebugLog.logInfo(AbstractRoomFragment.TAG,
						new StringBuilder(
								"roomTopBarManager:handl = ")
								.append(isEvent).toString());
				// Pass the touch on to the top bar when it lies under the touch point
				if ((!isEvent) && (fragment.mTopBarView.getVisibility() == View.VISIBLE) 
						&& (y > fragment.mTopBarView.getTop()) 
						&& (y < fragment.mTopBarView.getTop() + fragment.mTopBarView.getHeight())
						&& (x > fragment.mTopBarView.getLeft()) 
						&& (x < fragment.mTopBarView.getLeft() + fragment.mTopBarView.getWidth())) {
					// The bounds are exclusive, so with top 0 and height 100, y 50 reaches the top
					// bar but y 0 or 100 does not.
					isEvent = fragment.mTopBarView.dispatchTouchEvent(motion);
					DebugLog.logInfo(AbstractRoomFragment.TAG,
							new StringBuilder(
									"roomTopBarManager:handl = ")
									.append(isEvent).toString());
				}
			}

		}
		// Returns false when the bar is hidden, the touch is below the anchor, or neither view
		// handled it.
		return isEvent;

	}
}
