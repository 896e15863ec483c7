/*
 * Close button handler that finishes the ChinaUnicomPay screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class UnicomCloseClickListener implements View.OnClickListener {
	final ChinaUnicomPay pay;
	
	UnicomCloseClickListener(ChinaUnicomPay chinaUnicomPay) {
		pay = chinaUnicomPay;
	}

	@Override
	public final void onClick(View v) {
		pay.finish();
	}
}
