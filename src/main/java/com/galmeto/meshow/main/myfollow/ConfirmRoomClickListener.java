/*
 * Positive button of the confirmation dialog shown by MyFollowItemClickListener. It dismisses the
 * dialog, then runs the same branch that a tap without confirmation would run: either enter the
 * room or open the host's name card.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.DialogInterface;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.EnterSourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;

final class ConfirmRoomClickListener implements
		DialogInterface.OnClickListener {
	
	final MyFollowItemClickListener parent;
	final RoomNode room;
	ConfirmRoomClickListener(MyFollowItemClickListener parent, RoomNode room) {
		this.parent = parent;
		this.room = room;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Only play state 1 enters the room. Any other state logs a stats event with the room id
		// and opens the user's name card instead.
		if(room.getPlayState() != 1)
		{
			StatsEvents.reportRoomEvent(StatsEvents.eventCode12, StatsEvents.eventCode2207, room.getRoomId(), 2);
			CommonUtil.openNameCard(parent.context, room.getUserId(), false, false);
		}
		else
		{
			// The entry source is set before entering so the room entry is tagged as coming from
			// the follow list.
			EnterSourceHelper.getInstance().setSource("kk.My.Follow");
			CommonUtil.enterRoomChecked(parent.context, room.getRoomId(), room.getRoomSource(), room.getStreamType(), null);
		}
	}

}
