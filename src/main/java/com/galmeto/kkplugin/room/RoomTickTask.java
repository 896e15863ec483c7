/*
 * Touch-up handler: if the input is shown it sends message 55 at once, otherwise it sends message
 * 70 after 200 ms.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.widget.TouchUpAdapter;

final class RoomTickTask extends TouchUpAdapter {
    final ChatRoom room;

    RoomTickTask(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onTouchUp() {
        if (room.isInputShown()) {
            room.handler.sendEmptyMessage(55);
        } else {
            room.handler.sendEmptyMessageDelayed(70, 200L);
        }
    }
}
