/*
 * Click handler that forwards taps on the next button to PayecoActivity.onNext.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PayecoNextListener implements View.OnClickListener {
	private final PayecoActivity activity;

	PayecoNextListener(PayecoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.onNext();
	}
}
