/*
 * Forwards user click and action events from a grid row's room widget to the member grid's
 * listener; close and load-more are no-ops.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.UserProfile;

final class GridUserListener implements VertMemberGrid.GridListener {
    final GridItemClickListener owner;

    GridUserListener(GridItemClickListener owner) {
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
        // Read at event time; with no grid listener, the event is dropped.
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
