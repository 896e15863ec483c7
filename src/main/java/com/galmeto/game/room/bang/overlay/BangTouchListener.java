/*
 * Passes every touch on the room's root view to the RoomGestureListener's GestureDetector, which
 * turns the touches into gestures.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.game.room.RoomGestureListener;
import com.galmeto.kkcommon.util.DebugLog;

final class BangTouchListener implements View.OnTouchListener {

	final BangRoomFragment owner;

	final RoomGestureListener gestureHelper;

	BangTouchListener(BangRoomFragment owner, RoomGestureListener listener) {
		this.owner = owner;
		gestureHelper = listener;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		DebugLog.logVerbose(BangRoomFragment.TAG, "onTouch");
		GestureDetector gd = gestureHelper.getDetector();
		gd.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so the view's other touch handling still
		// runs after the detector has seen it.
		return false;
	}

}
