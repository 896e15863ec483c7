/*
 * Back button handler: a press while the amount drop-down is open only closes it, and a press with
 * no popup showing finishes the screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney2BackClickListener implements View.OnClickListener {
	final FillMoney2 money;
	
	FillMoney2BackClickListener(FillMoney2 money) {
		this.money = money;
	}

	@Override
	public final void onClick(View v) {
		if (money.cardMoneyDropDown.isPopupShowing()) {
			money.cardMoneyDropDown.dismissDropDown();
		} else {
			money.finish();
		}
	}
}
