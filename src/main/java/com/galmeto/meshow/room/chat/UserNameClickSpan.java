/*
 * Clickable user name in a UserMessageItem; a click runs the base span's click and then, if the
 * item's flyway is set, reports the name, user id, mystery flag and member to it.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class UserNameClickSpan extends LinkSpan {

    final UserMessageItem owner;

    final String name;
    final long userId;
    final RoomMember user;


    UserNameClickSpan(UserMessageItem owner, String name, long userId,
                      RoomMember user) {
        this.owner = owner;
        this.name = name;
        this.userId = userId;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        if (owner.flyway != null) {
            // user must not be null when flyway is set, since isMystery() is called on it.
            owner.flyway.onNameClick(name, userId, user.isMystery(), user);
        }
    }
}
