/*
 * Link span over the receiver's nickname in a RoomInspectorMessage's one-line text. A tap sends
 * the nickname, the user id, the member's isMysterious() result read at that moment, and the
 * member itself to the owner's nameClickListener, if one is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class RoomInspectorReceiverClick extends LinkSpan {
    final RoomInspectorMessage owner;
    final String nickname;
    final long userId;
    /**
     * Non-null on click, because the span is created only inside the toUser != null branch.
     */
    final RoomMember message;

    RoomInspectorReceiverClick(RoomInspectorMessage owner, String nickname, long userId, RoomMember message) {
        this.owner = owner;
        this.nickname = nickname;
        this.userId = userId;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        if (owner.nameClickListener != null)
            owner.nameClickListener.onNameClick(nickname,
                    userId, message.isMysterious(), message);
    }
}
