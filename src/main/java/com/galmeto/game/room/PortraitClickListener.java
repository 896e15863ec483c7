/*
 * Click handler on the card's avatar and avatar frame that opens the user name card for the room's
 * user ID. It does nothing until the card has room data.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.game.room.util.RoomDialogUtil;

final class PortraitClickListener implements View.OnClickListener {
	final FollowCardView owner;

	PortraitClickListener(FollowCardView followCardView) {
		owner = followCardView;
	}
	
	public final void onClick(View v) {
		if (owner.roomInfo != null) {
            RoomDialogUtil.openUserNameCard(owner.host.getRoomActivity(), owner.roomInfo.getUserId());
		}
	}

}
