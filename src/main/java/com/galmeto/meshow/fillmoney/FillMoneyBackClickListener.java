/*
 * Back button handler for FillMoney: it dismisses the card type drop-down if it is showing and
 * otherwise finishes the screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoneyBackClickListener implements View.OnClickListener {
	final FillMoney money;
	
	FillMoneyBackClickListener(FillMoney fillMoney) {
		money = fillMoney;
	}

	@Override
	public final void onClick(View view) {
		if (money.cardTypeView.isPopupShowing()) {
			money.cardTypeView.dismissDropDown();
		} else {
			money.finish();
		}
	}
}
