/*
 * Sends through mRoomBase.setSocketUrl a result message built from code 10010315 with value 1,
 * then dismisses the dialog. PurchaseDialogListener uses the same code with value 3.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.meshow.room.message.RoomMessageBuilder;

final class SendMessageListener implements DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;

	SendMessageListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		owner.mRoomBase.setSocketUrl(RoomMessageBuilder.buildResultMessage(10010315, 1));
		dialogInterface.dismiss();
	}
}
