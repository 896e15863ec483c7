/*
 * Routes member-grid events from the owner's panel: closing or clicking a user dismisses the
 * panel, a click also posts the profile task, and other events reach the presenter as socket
 * messages.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.UserProfile;

/**
 * Same as PanelCallback, except that range selections ask for the fans list.
 */
final class PanelCallbackNet implements VertMemberGrid.GridListener {
    final VertRoomFragment owner;

    PanelCallbackNet(VertRoomFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClose() {
        if (this.owner.panel != null) {
            this.owner.panel.dismiss();
        }
    }

    @Override
    public final void onLoadMore(int startRange, int endRange) {
        // startRange and endRange are ignored here, so every load-more sends the same fixed
        // request whatever range was asked for.
        String msg = SocketMessages.buildRequest10010233();
        this.owner.getPresenter().setSocketUrl(msg);
    }

    @Override
    public final void onUserClick(UserProfile profile) {
        this.owner.panel.dismiss();
        this.owner.postUserProfileTask(profile);
    }

    @Override
    public final void onUserAction(UserProfile profile) {
        this.owner.getPresenter().setSocketUrl(SocketMessages.buildUserInfoRequest(profile.getUserId()));
    }
}
