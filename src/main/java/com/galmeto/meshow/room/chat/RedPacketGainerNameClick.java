/*
 * Clickable name span for a RedPacketMessage: a tap runs the base LinkSpan handling, then forwards
 * the stored nickname and user id.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class RedPacketGainerNameClick extends LinkSpan {
    final RedPacketMessage owner;
    final String nickname;
    final long userId;

    RedPacketGainerNameClick(RedPacketMessage owner, String nickname, long userId) {
        this.owner = owner;
        this.nickname = nickname;
        this.userId = userId;
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        // Nothing more happens when the owner has no listener; false and null are passed because
        // no member object is kept.
        if (owner.nameClickListener != null)
            owner.nameClickListener.onNameClick(nickname,
                    userId, false, null);
    }
}
