/*
 * Relays user click and action events from a room widget opened on a rank-list member to the rank
 * panel's listener; close and load-more are ignored.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.UserProfile;

final class AdapterGridListener implements VertMemberGrid.GridListener {
    final MemberViewClickListener owner;

    AdapterGridListener(MemberViewClickListener owner) {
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
        // Looked up on each call, so a listener set after the widget opened still gets events, and
        // a null one drops them.
        if (owner.adapter.getPanel().listener != null) {
            owner.adapter.getPanel().listener.onUserClick(member);
        }
    }

    @Override
    public final void onUserAction(UserProfile member) {
        if (owner.adapter.getPanel().listener != null) {
            owner.adapter.getPanel().listener.onUserAction(member);
        }
    }
}
