/*
 * Reports action 6 for the card's user when a listener is set and leaves the card open.
 * getContentView attaches it to the kk_btn_report view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction6Listener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	NotifyAction6Listener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		// Private-chat button; reports action 6 with this card's user.
		if (host.mActionListener != null) {
			host.mActionListener.onAction(6, host.mUserId,
					host.mUserName, host.mIsHost);
		}
	}
}
