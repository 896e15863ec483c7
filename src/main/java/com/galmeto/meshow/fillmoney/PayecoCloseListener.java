/*
 * Click handler that closes the Payeco screen by finishing its activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PayecoCloseListener implements View.OnClickListener {
	private final PayecoActivity activity;

	PayecoCloseListener(PayecoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
