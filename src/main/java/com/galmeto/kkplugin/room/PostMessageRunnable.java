/*
 * Deferred append of a user chat line: on run, it passes two room members and the text to the
 * member adapter.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.model.RoomMember;

final class PostMessageRunnable implements Runnable {
    final ChatRoom room;
    final RoomMember first;
    final com.galmeto.kkcommon.model.RoomMember second;
    final CharSequence text;

    PostMessageRunnable(ChatRoom room, RoomMember first, RoomMember second, CharSequence text) {
        this.room = room;
        this.first = first;
        this.second = second;
        this.text = text;
    }

    @Override
    public final void run() {
        // text must be non-null here, because toString is called on it.
        room.memberAdapter.appendUserMessage(first, second, text.toString());
    }
}
