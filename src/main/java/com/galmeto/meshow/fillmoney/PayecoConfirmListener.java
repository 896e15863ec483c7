package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.game.room.http.HttpManager;

final class PayecoConfirmListener implements DialogInterface.OnClickListener {
	private final PayecoActivity activity;

	PayecoConfirmListener(PayecoActivity activity2) {
		activity = activity2;
	}

	public final void onClick(DialogInterface dialog, int which) {
		HttpManager.getInstance().enqueueRefreshMoney(activity.roomId);
	}
}
