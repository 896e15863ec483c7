/*
 * Touch listener that sends message 55 to the room handler when a touch ends while the input is
 * shown.
 */
package com.galmeto.kkplugin.room;

import android.view.MotionEvent;
import android.view.View;

final class RoomTouchListener implements View.OnTouchListener {
    final ChatRoom room;

    RoomTouchListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP. Returning false below leaves the event unconsumed, so
        // the view still handles it.
        if (event.getAction() == 1 && room.isInputShown()) {
            room.handler.sendEmptyMessage(55);
        }
        return false;
    }
}
