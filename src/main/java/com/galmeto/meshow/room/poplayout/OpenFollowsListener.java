/*
 * Opens the following list for the card's user, but only once card data exists. The activity class
 * is looked up by name at runtime.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Intent;
import android.view.View;

final class OpenFollowsListener implements View.OnClickListener {
	
	final RoomMemberPopMenu host;
	OpenFollowsListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mUserCard != null) {
			try {
				// If that class cannot be found, the stack trace is printed and no screen opens.
				Class<?> fansOrFollowsClass = Class.forName("com.galmeto.game.main.FansOrFollows");
				Intent intent = new Intent(host.mContext, fansOrFollowsClass);
				// Passes function tag 10003004, the user id and the card's following count, unlike
				// the fans opener.
				intent.putExtra("functionTag", 10003004);
				intent.putExtra("userid", host.mUserId);
				intent.putExtra("count", host.mUserCard.getFollowingCount());
				host.mContext.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
