/*
 * Reports action 1 for the card's user when a listener is set, then hides the action menu.
 * ToggleMenuListener attaches it to the admin item.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction1AndHideListener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	NotifyAction1AndHideListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mActionListener != null) {
			host.mActionListener.onAction(1, host.mUserId,
					host.mUserName, host.mIsHost);
		}
		// mMenuView is non-null here because only ToggleMenuListener wires this listener, and it
		// does so after assigning the menu view.
		host.mMenuView.setVisibility(View.GONE);
	}
}
