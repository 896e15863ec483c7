/*
 * Dialog button handler that queues a server query for the money credited to tradeOrderId and
 * shows a progress message while it waits.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;

final class UnionPaySuccessListener implements DialogInterface.OnClickListener {
	private final PaymentUnionPay activity;

	UnionPaySuccessListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		HttpManager.getInstance().enqueueQueryUnionPayMoney(activity.tradeOrderId);
		activity.showProgress(R.string.unionpay_is_success_get_meshow_money);
	}
}
