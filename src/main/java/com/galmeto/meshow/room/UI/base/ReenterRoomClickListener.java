/*
 * Any button re-enters the current room by calling enterRoom with its own room id and 0; the
 * dialog is not dismissed here.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class ReenterRoomClickListener implements android.content.DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;

	ReenterRoomClickListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		owner.enterRoom(owner.getRoomId(), 0);
	}
}
