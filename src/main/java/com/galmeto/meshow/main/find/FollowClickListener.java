package com.galmeto.meshow.main.find;

import android.view.View;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.GameSettings;
import com.galmeto.meshow.game.mode.RoomItem;

/**
 * Uses the same isFollowing check as the adapter's icon: false sends a follow, true sends
 * an unfollow.
 */
final class FollowClickListener implements View.OnClickListener
{
	private final HotUserController controller;
	
	FollowClickListener(HotUserController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View view)
	{
		RoomItem user = (RoomItem) view.getTag();
		if (!GameSettings.getInstance().isFollowing(user.getRoomId()))
		{
			HttpManager.getInstance().enqueueFollowFriend(user.getRoomId());
		}
		else
		{
			HttpManager.getInstance().enqueueCancelFollow(user.getRoomId());
		}
	}
}
