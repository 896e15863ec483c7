/*
 * Passes the Next button click on to FillMoney.onNext.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoneyNextClickListener implements View.OnClickListener {
	final FillMoney money;
	
	FillMoneyNextClickListener(FillMoney fillMoney) {
		money = fillMoney;
	}
	@Override
	public final void onClick(View v) {
		money.onNext();
	}
}
