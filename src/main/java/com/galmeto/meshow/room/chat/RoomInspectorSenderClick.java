/*
 * Link span over the sender's nickname in a RoomInspectorMessage's one-line text. On tap it
 * forwards the nickname, the user id, the member's current isMysterious() value and the member to
 * the owner's listener, when one is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class RoomInspectorSenderClick extends LinkSpan {
    final RoomInspectorMessage owner;
    final String nickname;
    final long userId;
    /**
     * Non-null, because the message constructor throws on a null sender before this span is made.
     */
    final RoomMember message;

    RoomInspectorSenderClick(RoomInspectorMessage owner, String nickname, long userId, RoomMember message) {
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
