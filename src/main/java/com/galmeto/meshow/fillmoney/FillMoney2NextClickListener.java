/*
 * Passes the Next button click on to the FillMoney2 screen's onNext step.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney2NextClickListener implements View.OnClickListener {
	final FillMoney2 money;
	
	FillMoney2NextClickListener(FillMoney2 money) {
		this.money = money;
	}

	@Override
	public final void onClick(View v) {
		money.onNext();
	}
}
