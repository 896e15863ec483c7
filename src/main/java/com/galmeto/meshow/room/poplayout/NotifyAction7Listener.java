/*
 * Reports action 7 for the card's user when a listener is set and leaves the card open.
 * getContentView attaches it to the kk_btn_invite view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction7Listener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	NotifyAction7Listener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		// Public-chat button; reports action 7 with this card's user.
		if (host.mActionListener != null) {
			host.mActionListener.onAction(7, host.mUserId,
					host.mUserName, host.mIsHost);
		}
	}
}
