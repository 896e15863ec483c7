package com.galmeto.meshow.main.find;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.game.mode.RoomItem;
import com.galmeto.meshow.game.mode.LiveRoomItem;

final class HotItemClickListener implements AdapterView.OnItemClickListener
{
	private final HotUserController controller;

	HotItemClickListener(HotUserController controller)
	{
		this.controller = controller;
	}

	/**
	 * A live LiveRoomItem opens its room. Any other item with a positive user id opens its name
	 * card, and the rest are ignored.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final RoomItem user = (RoomItem) controller.adapter.getItem(position);
		if (user != null)
		{
			if (user instanceof LiveRoomItem && ((LiveRoomItem) user).isLive())
			{
				LiveRoomItem room = (LiveRoomItem) user;
				CommonUtil.openRoom(controller.activity, room.getRoomId(), room.getActorLevel(), room.getRichLevel());
			}

			else if (user.getRoomId() > 0)
			{
				CommonUtil.openNameCard(controller.activity, user.getRoomId(), false, false);
			}
		}

	}
}
