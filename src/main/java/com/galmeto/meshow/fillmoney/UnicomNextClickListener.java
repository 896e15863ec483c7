/*
 * Passes the Next button click on to ChinaUnicomPay.onNext.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class UnicomNextClickListener implements View.OnClickListener {
	final ChinaUnicomPay pay;
	
	UnicomNextClickListener(ChinaUnicomPay chinaUnicomPay) {
		pay = chinaUnicomPay;
	}

	@Override
	public final void onClick(View v) {
		pay.onNext();
	}
}
