/*
 * Confirm-button handler for a room prompt: dismisses the dialog, broadcasts app message 2023,
 * enters the room, and records the room id in StoragePaths.lastUpdateTime.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;

final class RoomConfirmListener implements DialogInterface.OnClickListener{

	final MainActivity activity;
	final long roomId;
	
	RoomConfirmListener(MainActivity activity, long roomId) {
		this.activity = activity;
		this.roomId = roomId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
		MessageDispatcher.getInstance().send(new AppMessage(2023, 0, 0, null, null, null));
		// Year and disc number come from MainActivity's pushMessage, which is dereferenced
		// directly, so it must be set before the button is clicked.
		CommonUtil.enterRoomChecked(activity, roomId, activity.pushMessage.getYear(), activity.pushMessage.getDiscNumber(),null);
		StoragePaths.lastUpdateTime = roomId;
	}

}
