/*
 * Consumes an up or cancel event when the finger has moved 5 px or more vertically since the last
 * recorded Y. Consuming the up event keeps the view's own touch handling, such as a click, from
 * running after a drag.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.MotionEvent;
import android.view.View;

final class TouchSlopListener implements View.OnTouchListener {
    final RoomAdapterBase listener;
    private float downY = 0;

    TouchSlopListener(RoomAdapterBase listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Falls through: up and cancel share the distance check, and every case through
                // ACTION_DOWN then records the current Y as the new start.
                event.getY();
            case MotionEvent.ACTION_CANCEL:
                float mov = event.getY() - downY;
                // consume the event once the finger moved 5 px or more
                if (!((mov < 0 ? -mov : mov) < 5)) {
                    consumed = true;
                }
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            default:
                break;
        }
        return consumed;
    }
}
