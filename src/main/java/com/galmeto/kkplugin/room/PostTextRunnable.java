package com.galmeto.kkplugin.room;

/**
 * Posts a notice in its colour (count) to the chat list at run time.
 */
final class PostTextRunnable implements Runnable {
    final ChatRoom room;
    final String text;
    final int count;

    PostTextRunnable(ChatRoom room, String text, int count) {
        this.room = room;
        this.text = text;
        this.count = count;
    }

    @Override
    public final void run() {
        room.memberAdapter.appendColoredMessage(text, count);
    }
}
