/*
 * Receives user card callbacks for a member opened through MemberClickListener and reaches the
 * fragment through owner.owner. An action sends a user-info request over the socket, and a click
 * hands the profile to the fragment's postUserProfileTask.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.UserProfile;

final class UserCardListener implements VertMemberGrid.GridListener {
    final MemberClickListener owner;

    UserCardListener(MemberClickListener owner) {
        this.owner = owner;
    }

    /**
     * Close and load-more callbacks are ignored.
     */
    @Override
    public final void onClose() {
    }

    @Override
    public final void onLoadMore(int startIndex, int endIndex) {
    }

    @Override
    public final void onUserAction(UserProfile profile) {
        // The request is keyed by getUserId() of the tapped profile.
        this.owner.owner.getPresenter().setSocketUrl(SocketMessages.buildUserInfoRequest(profile.getUserId()));
    }

    @Override
    public final void onUserClick(UserProfile profile) {
        this.owner.owner.postUserProfileTask(profile);
    }
}
