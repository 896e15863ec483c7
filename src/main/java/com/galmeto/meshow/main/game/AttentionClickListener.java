/*
 * Toggles following of the room owner whose RoomNode is stored in the clicked button's tag. It
 * queues a follow or unfollow request and flips the button image at once, before any reply
 * arrives.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.model.RoomNode;

final class AttentionClickListener implements View.OnClickListener {
	final GameRoomListAdapter adapter;
	
	AttentionClickListener(GameRoomListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		RoomNode room = (RoomNode) v.getTag();
		// The current state comes from GameSettings, not from the button image. The tag must be a
		// RoomNode, which GameRoomListAdapter.getView sets.
		if (GameSettings.getInstance().isFollowing(room.getUserId())) {
			HttpManager.getInstance().enqueueCancelFollow(room.getUserId());
			v.setBackgroundResource(R.drawable.icon_search_attention);
		} else {
			HttpManager.getInstance().enqueueFollowFriend(room.getUserId());
			v.setBackgroundResource(R.drawable.icon_search_attentioned);
		}
	}

}
