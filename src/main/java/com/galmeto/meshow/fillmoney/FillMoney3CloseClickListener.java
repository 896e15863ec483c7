/*
 * Close button handler that just finishes the FillMoney3 screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney3CloseClickListener implements View.OnClickListener {
	final FillMoney3 money;
	
	FillMoney3CloseClickListener(FillMoney3 money) {
		this.money = money;
	}

	@Override
	public final void onClick(View v) {
		money.finish();
	}
}
