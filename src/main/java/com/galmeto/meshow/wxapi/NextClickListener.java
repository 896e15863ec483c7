package com.galmeto.meshow.wxapi;

import android.view.View;

/**
 * "Next": orders the top-up of the amount entered.
 */
final class NextClickListener implements View.OnClickListener {
	final WXPayEntryActivity activity;

	NextClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onNext();
	}
}
