/*
 * Reports action 8 when the card's root panel is tapped. It shares its action id with the go
 * button, so the receiver cannot tell the two apart.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction8PanelListener implements  View.OnClickListener {

	final RoomMemberPopMenu host;

	NotifyAction8PanelListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mActionListener != null) {
			host.mActionListener.onAction(8, host.mUserId,
					host.mUserName, host.mIsHost);
		}
	}
}
