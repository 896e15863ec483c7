/*
 * Feeds each list touch to the detector of the RoomGestureListener that was built with the grid as
 * its callback.
 */
package com.galmeto.game.room.bang.vert;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.game.room.RoomGestureListener;

final class GridTouchListener implements View.OnTouchListener {
    final VertMemberGrid owner;
    final RoomGestureListener gestureListener;

    GridTouchListener(VertMemberGrid owner, RoomGestureListener gestureListener) {
        this.owner = owner;
        this.gestureListener = gestureListener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        GestureDetector detector = this.gestureListener.getDetector();
        detector.onTouchEvent(event);
        // Returning false leaves the ListView to scroll and handle item taps as usual.
        return false;
    }
}
