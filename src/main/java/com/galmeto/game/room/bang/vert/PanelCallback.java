/*
 * Handles member-grid events for the owner fragment: close and user clicks dismiss the panel, and
 * load-more and user actions build socket messages and pass them to the presenter's setSocketUrl.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.UserProfile;

/**
 * Grid listener that sends range selections through the presenter. PanelCallbackNet
 * sends them through the presenter instead.
 */
final class PanelCallback implements VertMemberGrid.GridListener {
    final VertRoomFragment owner;

    PanelCallback(VertRoomFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClose() {
        // onClose tolerates a null panel, but onUserClick below dismisses it unchecked, so a click
        // requires the panel to exist.
        if (this.owner.panel != null) {
            this.owner.panel.dismiss();
        }
    }

    @Override
    public final void onLoadMore(int startRange, int endRange) {
        // startRange and endRange go into the range message unchanged.
        String msg = SocketMessages.buildRangeMessage(startRange, endRange);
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
