/*
 * Link span over the sender's nickname in a RoomInspectorMessage header shown in nameView. A tap
 * reports the nickname, the user id, the member's isMysterious() result and the member to the
 * owner's nameClickListener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class RoomInspectorSenderSummaryClick extends LinkSpan {
    final RoomInspectorMessage owner;
    final String nickname;
    final long userId;
    /**
     * Non-null, because the owner's constructor rejects a null sender before creating this span.
     */
    final RoomMember message;

    RoomInspectorSenderSummaryClick(RoomInspectorMessage owner, String nickname, long userId, RoomMember message) {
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
