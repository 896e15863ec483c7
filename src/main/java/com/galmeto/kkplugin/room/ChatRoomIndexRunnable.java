/*
 * Runnable that carries a chat room and an integer index, both fixed at construction, for later
 * execution.
 */
package com.galmeto.kkplugin.room;

final class ChatRoomIndexRunnable implements Runnable {
    final ChatRoom room;
    final int index;

    ChatRoomIndexRunnable(ChatRoom room, int index) {
        this.room = room;
        this.index = index;
    }

    @Override
    public final void run() {
        int index = this.index;
    }
}
