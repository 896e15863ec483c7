/*
 * Schedules a redraw of the touched view 150 ms after a touch ends or is cancelled.
 */
package com.galmeto.meshow.room;

import android.view.MotionEvent;
import android.view.View;

final class TouchInvalidateListener implements View.OnTouchListener {
    final RoomMessageHistory.MessageAdapter holder;

    TouchInvalidateListener(RoomMessageHistory.MessageAdapter owner) {
        this.holder = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP and ACTION_CANCEL schedule the redraw. Returning false lets the view's
        // own press and click handling run as usual.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.postInvalidateDelayed(150);
                break;
        }
        return false;
    }
}
