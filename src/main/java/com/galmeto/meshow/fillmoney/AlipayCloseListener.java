package com.galmeto.meshow.fillmoney;

import android.view.View;

final class AlipayCloseListener implements View.OnClickListener {
	private final AlipayActivity activity;

	AlipayCloseListener(AlipayActivity activity2) {
		activity = activity2;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
