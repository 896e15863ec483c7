/*
 * Confirms sending a gift item. If the balance is below item.getTimestamp(), it shows the charge
 * dialog and sends a result message with value 3. Otherwise it starts the send request, records it
 * and shows a sending progress dialog.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.message.RoomMessageBuilder;
import com.galmeto.meshow.room.model.RoomGiftItem;

final class PurchaseDialogListener implements android.content.DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;
	final RoomGiftItem item;

	PurchaseDialogListener(AbstractRoomFragment fragment, RoomGiftItem giftItem) {
		owner = fragment;
		item = giftItem;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// The getTimestamp value is the threshold: a balance of 50 against 80 takes the charge
		// branch, while 80 against 80 sends. The same value is the last request argument.
		if (AppState.getInstance().getMoney() < item.getTimestamp()) {
			owner.showChargeDialog();
			owner.mRoomBase.setSocketUrl(RoomMessageBuilder.buildResultMessage(10010315, 3));
			dialogInterface.dismiss();
		} else {
			ServerTask request = HttpManager.getInstance().sendRoomMessage(item.getCount(),
					item.getType(), owner.mRoomId, (int) item.getTimestamp());
			owner.mMessageRecord.add(request);
			dialogInterface.dismiss();
			owner.mProgressDialog.setMessage(owner
					.getRoomString(com.galmeto.meshow.room.ResourceIds.StringIds.gift_sending));
			owner.mProgressDialog.show();
		}
	}
}
