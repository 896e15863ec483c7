/*
 * Next button handler that starts payment for its screen through the static FillMoney3.startPay
 * entry point.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney3NextClickListener implements View.OnClickListener {
	final FillMoney3 money;
	
	FillMoney3NextClickListener(FillMoney3 money) {
		this.money = money;
	}

	@Override
	public final void onClick(View v) {
		FillMoney3.startPay(money);
	}
}
