/*
 * Span whose click first runs the base span's click and then passes the name, user id, mystery
 * flag and member to the item's nameClickListener, if one is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

/**
 * The click span of user's name.
 * 
 */
final class NameClickSpan extends LinkSpan {
    final String name;
    final long userId;
    final RoomMember user;
    final UserNameChatItem chat;

    NameClickSpan(UserNameChatItem chat, String name, long userId, RoomMember user) {
        this.chat = chat;
        this.name = name;
        this.userId = userId;
        this.user = user;
    }

    @Override
    public final void onClick(View widget) {
        super.onClick(widget);
        // Without a listener the click only does the base span's work; user must be non-null when
        // a listener exists.
        if (null != chat.nameClickListener) {
            chat.nameClickListener.onNameClick(name, userId, user.isMystery(), user);
        }

    }
}
