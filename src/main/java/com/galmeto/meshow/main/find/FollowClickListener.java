package com.galmeto.meshow.main.find;

import android.view.View;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.game.mode.RoomBase;

/**
 * Uses the same setProfileRichStart check as the adapter's icon: false sends a follow, true sends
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
		RoomBase user = (RoomBase) view.getTag();
		if (!CommonSetting.getInstance().setProfileRichStart(user.getUserId()))
		{
			HttpManager.getInstance().enqueueFollow(user.getUserId());
		}
		else
		{
			HttpManager.getInstance().enqueueCancelFollow(user.getUserId());
		}
	}
}
