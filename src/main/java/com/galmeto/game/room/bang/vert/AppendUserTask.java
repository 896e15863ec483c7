/*
 * Carries one chat line built by appendUserMessage to the adapter, appending it when the
 * main-looper handler runs it.
 */
package com.galmeto.game.room.bang.vert;

final class AppendUserTask implements Runnable {
    final ChatListAdapter owner;
    final ChatSpannable message;

    AppendUserTask(ChatListAdapter owner, ChatSpannable message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.appendMessage(this.message);
    }
}
