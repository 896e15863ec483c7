/*
 * Handles a link tapped in chat. While mIsLoggedIn is true it leaves the room. Otherwise, param 1
 * passes the url to handleRoomUrl and hides the footer when that returns true, and param 2 opens
 * profile page 0. Other values do nothing.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.chat.LinkClickListener;
import com.galmeto.meshow.room.util.RoomDialogUtils;

final class UrlClickListener implements LinkClickListener {
	final AbstractRoomFragment owner;

	UrlClickListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onLinkClick(String url, int param) {
		DebugLog.logInfo(AbstractRoomFragment.TAG, "urlListener onClick=>" + url);
		if (owner.mIsLoggedIn) {
			owner.exitRoom();
		} else if (param == 1) {
			if (RoomDialogUtils.handleRoomUrl(owner, url, owner.mRoomId)) {
				owner.hideFooter();
			}
		} else if (param == 2) {
			owner.openProfilePage(0, false);
		}
	}
}
