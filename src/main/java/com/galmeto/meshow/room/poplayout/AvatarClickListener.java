/*
 * Handles taps on the member card's avatar: does nothing when a host's card is viewed by another
 * user, otherwise reports action 0 for managers and -1 for everyone else.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	AvatarClickListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mIsHost && !host.mIsSelf) {
			return;
		}
		if (host.mActionListener != null) {
			// Past the early return, the last argument always evaluates to false.
			host.mActionListener.onAction(host.mIsManager ? 0 : -1,
					host.mUserId, host.mUserName, (!host.mIsSelf && host.mIsHost));
		}
	}
}
