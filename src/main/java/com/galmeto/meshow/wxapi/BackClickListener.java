package com.galmeto.meshow.wxapi;

import android.view.View;

/**
 * The title-bar back of the WeChat top-up screen.
 */
final class BackClickListener implements View.OnClickListener {
	final WXPayEntryActivity activity;

	BackClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
