/*
 * Runnable that empties the room's member adapter each time it runs.
 */
package com.galmeto.kkplugin.room;

final class ClearQueueRunnable implements Runnable {
    final ChatRoom room;

    ClearQueueRunnable(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        room.memberAdapter.clear();
    }
}
