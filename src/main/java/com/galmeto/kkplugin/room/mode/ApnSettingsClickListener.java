package com.galmeto.kkplugin.room.mode;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.kkplugin.room.ChatRoom;

final class ApnSettingsClickListener implements DialogInterface.OnClickListener {
	final RoomVideoChatLayout layout;

	ApnSettingsClickListener(RoomVideoChatLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(DialogInterface di, int which) {
		di.dismiss();
		Intent intent = new Intent(android.provider.Settings.ACTION_APN_SETTINGS);
		// Devices without an APN settings screen throw here. The room is left either way, so
		// context must be a ChatRoom.
		try {
			layout.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ChatRoom) layout.context).onRoomBackBtnClick(null);
	}
}
