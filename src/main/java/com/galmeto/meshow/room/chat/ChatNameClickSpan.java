/*
 * Clickable span over a user's name; after the base click handling it passes the owning item's
 * current name, user id and mystery flag, with null as the last argument, to that item's listener
 * if one is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.LinkSpan;

/**
 * The click span of user's name.
 * 
 */
final class ChatNameClickSpan extends LinkSpan {
    final NameCountChatItem chat;

    ChatNameClickSpan(NameCountChatItem chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View widget) {
        super.onClick(widget);
        if (null != chat.listener) {
            chat.listener.onNameClick(chat.name, chat.userId, chat.mysteryFlag, null);
        }

    }
}
