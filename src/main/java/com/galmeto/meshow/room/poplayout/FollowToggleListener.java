/*
 * Handles the follow button on the member card. Guests, and users whose session token is empty,
 * get action 10 reported and no request is sent.
 */
package com.galmeto.meshow.room.poplayout;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.http.HttpManager;

final class FollowToggleListener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	FollowToggleListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (AppState.getInstance().isGuest() || TextUtils.isEmpty(AppState.getInstance().getSessionToken())) {
			if (host.mActionListener != null)
				host.mActionListener.onAction(10, host.mUserId,
						host.mUserName, host.mIsHost);
			return;
		}
		// For a signed-in user, the request is chosen by AppState.isFollowing: followed users go
		// to getUserInfo, and the rest go to updateUserName with a fixed source string.
		if (AppState.getInstance().isFollowing(
				host.mUserId)) {
			HttpManager.getInstance().getUserInfo(host.mUserId);
		} else {
			HttpManager.getInstance().updateUserName(host.mUserId, "kktv.Room.Card");
		}
	}
}
