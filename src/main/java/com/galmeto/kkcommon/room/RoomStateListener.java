/*
 * Connect listener attached to the room's socket in onCreate; its onConnected callback does
 * nothing.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.net.socket.listener.ConnectListener;

final class RoomStateListener implements ConnectListener {
    final BaseKKRoom room;

    RoomStateListener(BaseKKRoom room) {
        super();
        this.room = room;
    }

    @Override
    public final void onConnected() {
    }
}
