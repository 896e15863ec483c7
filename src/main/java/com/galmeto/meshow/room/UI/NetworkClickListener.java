/*
 * Shows the star rank layout for the room owner's user id in place of the content layout and dims
 * the chat bar, unless CommonUtil reports connection type 0, in which case only a
 * network-unavailable toast appears.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class NetworkClickListener implements View.OnClickListener {

	final RoomTabFragment owner;

	NetworkClickListener(RoomTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (CommonUtil.getConnectionType(owner.getRoomContext()) == 0) {
			CommonUtil.showToastResId(owner.getRoomContext(),
					com.galmeto.meshow.room.ResourceIds.StringIds.network_unavailable);
		} else {
			owner.mContentLayout.setVisibility(View.INVISIBLE);
			owner.mChatBarView
					.setBarColor(com.galmeto.meshow.room.ResourceIds.ColorIds.bar_dim);
			owner.mStarRankLayout.setRoomId(owner.mRoomOwner.getUserId());
			owner.mStarRankLayout.setVisibility(View.VISIBLE);
		}
	}
}
