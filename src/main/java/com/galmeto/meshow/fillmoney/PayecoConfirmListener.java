/*
 * Dialog confirm handler that queues a money refresh for the activity's roomId through the shared
 * HttpManager.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.game.room.http.HttpManager;

final class PayecoConfirmListener implements DialogInterface.OnClickListener {
	private final PayecoActivity activity;

	PayecoConfirmListener(PayecoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		HttpManager.getInstance().enqueueRefreshMoney(activity.roomId);
	}
}
