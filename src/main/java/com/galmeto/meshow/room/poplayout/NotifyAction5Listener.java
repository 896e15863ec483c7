/*
 * Reports action 5 for the card's user when a listener is set and leaves the card open.
 * getContentView attaches it to the kk_btn_alias view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction5Listener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	NotifyAction5Listener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		// Talk-to button; reports action 5 with this card's user.
		if (host.mActionListener != null) {
			host.mActionListener.onAction(5, host.mUserId,
					host.mUserName, host.mIsHost);
		}
	}
}
