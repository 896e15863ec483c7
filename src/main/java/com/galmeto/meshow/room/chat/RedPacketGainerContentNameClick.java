/*
 * Link span inside a RedPacketMessage that, when tapped, reports the stored nickname and user id
 * to that message's name-click listener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class RedPacketGainerContentNameClick extends LinkSpan {
    final RedPacketMessage owner;
    final String nickname;
    final long userId;

    RedPacketGainerContentNameClick(RedPacketMessage owner, String nickname, long userId) {
        this.owner = owner;
        this.nickname = nickname;
        this.userId = userId;
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        // The listener is read at tap time, and no room member is stored, so false and null fill
        // the last two arguments.
        if (owner.nameClickListener != null)
            owner.nameClickListener.onNameClick(nickname,
                    userId, false, null);
    }
}
