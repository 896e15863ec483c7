package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PayecoCloseListener implements View.OnClickListener {
	private final PayecoActivity activity;

	PayecoCloseListener(PayecoActivity activity2) {
		activity = activity2;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
