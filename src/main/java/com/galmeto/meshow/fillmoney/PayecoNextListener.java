package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PayecoNextListener implements View.OnClickListener {
	private final PayecoActivity activity;

	PayecoNextListener(PayecoActivity activity2) {
		activity = activity2;
	}

	public final void onClick(View v) {
		activity.onNext();
	}
}
