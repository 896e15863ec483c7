/*
 * Dismisses the dialog, then sends through mRoomBase.setSocketUrl a result message built from code
 * 10010318 with value 1.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.meshow.room.message.RoomMessageBuilder;

final class MessageSendListener implements DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;

	MessageSendListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		owner.mRoomBase.setSocketUrl(RoomMessageBuilder.buildResultMessage(10010318, 1));
	}
}
