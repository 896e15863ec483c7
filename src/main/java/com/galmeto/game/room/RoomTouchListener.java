/*
 * Feeds each touch on the room's root view to the detector of the RoomGestureListener built in
 * initViews.
 */
package com.galmeto.game.room;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class RoomTouchListener implements View.OnTouchListener {
    final GameRoomFragment room;
    final RoomGestureListener gestureWrapper;

    RoomTouchListener(GameRoomFragment room, RoomGestureListener gestureWrapper) {
        this.room = room;
        this.gestureWrapper = gestureWrapper;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        DebugLog.logVerbose(GameRoomFragment.TAG, "onTouch");
        gestureWrapper.getDetector().onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the root view's own touch handling still
        // runs.
        return false;
    }
}
