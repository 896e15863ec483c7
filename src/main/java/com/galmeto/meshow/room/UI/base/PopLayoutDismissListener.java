/*
 * Does the same dismissal handling as PopDismissListener, but through the room held by a
 * FriendClickWithRefreshListener. When the content is a member menu, input is unlocked and the
 * delayed tip is reposted.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class PopLayoutDismissListener implements PopupWindow.OnDismissListener {
	final FriendClickWithRefreshListener listener;

	PopLayoutDismissListener(FriendClickWithRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDismiss() {
		if (listener.room.mPopupManager.getContent() instanceof RoomMemberPopMenu) {
			listener.room.mInputLocked = false;
			listener.room.postDelayedTip();
		}
	}
}
