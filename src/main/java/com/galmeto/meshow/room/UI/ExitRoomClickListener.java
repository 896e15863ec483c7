/*
 * Handles a click in the room tab. A logged-in user leaves the room. Otherwise a toast warns that
 * the network is unavailable, but only when the connection type reads 0. Any other connection type
 * does nothing.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

final class ExitRoomClickListener implements View.OnClickListener {
	final RoomTabFragment owner;

	ExitRoomClickListener(RoomTabFragment roomFragment) {
		owner = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		if (RoomTabFragment.isUserLoggedIn()) {
			owner.exitRoom();
		} else if (CommonUtil.getConnectionType(owner.getRoomActivity()) == 0) {
			CommonUtil.showToastResId(owner.getRoomActivity(), ResourceIds.StringIds.network_unavailable);
		}
	}
}
