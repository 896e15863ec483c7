/*
 * Clickable span over the nickname in subText: it runs LinkSpan's click handling, then forwards
 * the member's nickname, id, mystery flag and the member itself to the owner's nameClickListener
 * when one is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class SubTextNameClickListener extends LinkSpan {
    final RoomMember item;
    final ChatMessageItem owner;

    SubTextNameClickListener(ChatMessageItem chatMessageItem, RoomMember item) {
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
