package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.UserProfile;

/**
 * Grid callback that only forwards member additions to the owning fragment. Page, start and
 * removal events are ignored.
 */
final class MemberListListener implements VertMemberGrid.GridListener {

	final InfoPanelListener panelListener;

	MemberListListener(InfoPanelListener panelListener) {
		this.panelListener = panelListener;
	}

	@Override
	public final void onPageChanged(int pageIndex, int total) {
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onMemberAdded(UserProfile member) {
		VertRoomFragment.notifyMemberAdded(panelListener.owner, member);
	}

	@Override
	public final void onMemberRemoved(UserProfile member) {
	}

}
