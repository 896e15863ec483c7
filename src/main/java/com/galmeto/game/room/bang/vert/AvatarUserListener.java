/*
 * Passes user click and action events from an avatar's room widget on to the member grid's
 * listener; close and load-more are no-ops.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.UserProfile;

final class AvatarUserListener implements VertMemberGrid.GridListener {
    final AvatarClickListener owner;

    AvatarUserListener(AvatarClickListener owner) {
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
        // The grid listener is read at event time and may be null, in which case the event is
        // dropped.
        if (owner.owner.getGrid().listener != null) {
            owner.owner.getGrid().listener.onUserClick(member);
        }
    }

    @Override
    public final void onUserAction(UserProfile member) {
        if (owner.owner.getGrid().listener != null) {
            owner.owner.getGrid().listener.onUserAction(member);
        }
    }
}
