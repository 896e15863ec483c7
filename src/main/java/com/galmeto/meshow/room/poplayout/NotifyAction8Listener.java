/*
 * Reports action 8 for the card's user when a listener is set, without hiding anything.
 * getContentView attaches it to the kk_btn_go view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class NotifyAction8Listener implements  View.OnClickListener {
	
	final RoomMemberPopMenu host;
	NotifyAction8Listener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mActionListener != null) {
            host.mActionListener.onAction( 8, host.mUserId,
                    host.mUserName, host.mIsHost);
        }
	}
}
