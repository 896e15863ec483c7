/*
 * Reports action 2 for the card's user when a listener is set, then hides the action menu.
 * ToggleMenuListener attaches it to the kick item.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction2AndHideListener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	NotifyAction2AndHideListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mActionListener != null) {
			host.mActionListener.onAction(2, host.mUserId,
					host.mUserName, host.mIsHost);
		}
		host.mMenuView.setVisibility(View.GONE);
	}
}
