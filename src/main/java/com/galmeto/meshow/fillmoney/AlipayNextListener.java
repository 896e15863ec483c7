package com.galmeto.meshow.fillmoney;

import android.view.View;

final class AlipayNextListener implements View.OnClickListener {
	private final AlipayActivity activity;

	AlipayNextListener(AlipayActivity activity2) {
		activity = activity2;
	}

	public final void onClick(View v) {
		activity.onNext();
	}
}
