package com.galmeto.meshow.main.find;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.game.mode.RoomBase;
import com.galmeto.meshow.game.mode.RoomNodeDetail;

final class HotItemClickListener implements AdapterView.OnItemClickListener
{
	private final HotUserController controller;

	HotItemClickListener(HotUserController controller)
	{
		this.controller = controller;
	}

	/**
	 * A live RoomNodeDetail opens its room. Any other item with a positive user id opens its name
	 * card, and the rest are ignored.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final RoomBase user = (RoomBase) controller.adapter.getItem(position);
		if (user != null)
		{
			if (user instanceof RoomNodeDetail && ((RoomNodeDetail) user).isLive())
			{
				RoomNodeDetail room = (RoomNodeDetail) user;
				CommonUtil.openRoom(controller.activity, room.getUserId(), room.getAgeGroup(), room.getFlags());
			}

			else if (user.getUserId() > 0)
			{
				CommonUtil.openNameCard(controller.activity, user.getUserId(), false, false);
			}
		}

	}
}
