/*
 * Reports action 3 for the card's user when a listener is set, then hides the action menu.
 * ToggleMenuListener attaches it to the report item.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction3AndHideListener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	NotifyAction3AndHideListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mActionListener != null) {
			host.mActionListener.onAction(3, host.mUserId,
					host.mUserName, host.mIsHost);
		}
		host.mMenuView.setVisibility(View.GONE);
	}
}
