package com.galmeto.meshow.fillmoney;

import android.view.View;

final class UnionPayNextListener implements View.OnClickListener {
	private final PaymentUnionPay activity;

	UnionPayNextListener(PaymentUnionPay activity2) {
		activity = activity2;
	}

	public final void onClick(View v) {
		activity.onNext();
	}
}
