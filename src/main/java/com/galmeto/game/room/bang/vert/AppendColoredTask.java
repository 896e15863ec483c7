/*
 * Carries one colored chat line to the adapter; appendColoredMessage posts it to the main-looper
 * handler, so appendMessage runs on the UI thread.
 */
package com.galmeto.game.room.bang.vert;

final class AppendColoredTask implements Runnable {
    final ChatListAdapter owner;
    final ChatSpannable message;

    AppendColoredTask(ChatListAdapter owner, ChatSpannable message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.appendMessage(this.message);
    }
}
