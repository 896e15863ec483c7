/*
 * Click handler that forwards taps on the next button to PaymentUnionPay.onNext.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class UnionPayNextListener implements View.OnClickListener {
	private final PaymentUnionPay activity;

	UnionPayNextListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.onNext();
	}
}
