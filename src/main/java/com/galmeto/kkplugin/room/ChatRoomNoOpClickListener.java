/*
 * Click listener tied to a chat room whose onClick body is empty, so clicks change nothing.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class ChatRoomNoOpClickListener implements View.OnClickListener {
    final ChatRoom room;

    ChatRoomNoOpClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View view) {
    }
}
