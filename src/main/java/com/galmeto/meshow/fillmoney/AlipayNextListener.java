/*
 * Click handler that forwards taps on the next button to AlipayActivity.onNext.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class AlipayNextListener implements View.OnClickListener {
	private final AlipayActivity activity;

	AlipayNextListener(AlipayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.onNext();
	}
}
