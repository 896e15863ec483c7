/*
 * Forwards user click and action events from a rank row's room widget to the rank panel's
 * listener; close and load-more are no-ops.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.UserProfile;

final class RankGridListener implements VertMemberGrid.GridListener {
    final RankItemClickListener owner;

    RankGridListener(RankItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onLoadMore(int startIndex, int endIndex) {
    }

    @Override
    public final void onUserClick(UserProfile member) {
        // Read at event time; a null panel listener drops the event.
        if (owner.owner.listener != null) {
            owner.owner.listener.onUserClick(member);
        }
    }

    @Override
    public final void onUserAction(UserProfile member) {
        if (owner.owner.listener != null) {
            owner.owner.listener.onUserAction(member);
        }
    }
}
