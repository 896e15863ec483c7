package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.UserProfile;

/**
 * Grid callback that only forwards member clicks to the owning fragment. Close, load-more and
 * action events are ignored.
 */
final class MemberListListener implements VertMemberGrid.GridListener {

	final InfoPanelListener panelListener;

	MemberListListener(InfoPanelListener panelListener) {
		this.panelListener = panelListener;
	}

	@Override
	public final void onLoadMore(int startIndex, int endIndex) {
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onUserClick(UserProfile member) {
		panelListener.owner.postUserProfileTask(member);
	}

	@Override
	public final void onUserAction(UserProfile member) {
	}

}
