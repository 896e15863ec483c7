package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.model.UserProfile;

final class UserCardListener implements UserCardPopup.GridListener {
    final MemberClickListener owner;

    UserCardListener(MemberClickListener owner) {
        this.owner = owner;
    }

    /**
     * Start and progress callbacks are ignored.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress(int currentPage, int totalPage) {
    }

    @Override
    public final void onCardAction(UserProfile profile) {
        // The request is keyed by getLastActive() of the tapped profile.
        this.owner.owner.getPresenter().sendMessage(SocketMessages.buildUserInfoRequest(profile.getLastActive()));
    }

    @Override
    public final void onCardShown(UserProfile profile) {
        // owner.owner is the fragment behind MemberClickListener.
        this.owner.owner.showUserInfo(profile);
    }
}
