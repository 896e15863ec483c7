/*
 * Clickable span over the nickname in mainText: after LinkSpan's own click handling it forwards
 * nickname, user id, mystery flag and the member to the owner's nameClickListener, and does
 * nothing more when that is null.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class NameClickListener extends LinkSpan {
    final RoomMember item;
    final ChatMessageItem owner;

    NameClickListener(ChatMessageItem chatMessageItem, RoomMember item) {
        owner = chatMessageItem;
        this.item = item;
    }
    
    @Override
    public final void onClick(View widget) {
        super.onClick(widget);
        if (owner.nameClickListener != null) {
            owner.nameClickListener.onNameClick(item.getNickname(), item.getUserId(), item.isMystery(), item);
        }
    }
}
