/*
 * Click handler that closes the UnionPay payment screen by finishing its activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class UnionPayCloseListener implements View.OnClickListener {
	private final PaymentUnionPay activity;

	UnionPayCloseListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
