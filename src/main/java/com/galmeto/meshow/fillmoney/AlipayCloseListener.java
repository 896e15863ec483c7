/*
 * Click handler that closes the Alipay recharge screen by finishing its activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class AlipayCloseListener implements View.OnClickListener {
	private final AlipayActivity activity;

	AlipayCloseListener(AlipayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
