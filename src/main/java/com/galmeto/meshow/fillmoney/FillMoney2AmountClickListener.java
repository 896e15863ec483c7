/*
 * Maps the chosen drop-down position to the card amount stored on the FillMoney2 screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class FillMoney2AmountClickListener implements AdapterView.OnItemClickListener {
	final FillMoney2 money;
	
	FillMoney2AmountClickListener(FillMoney2 money) {
		this.money = money;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 6 give 10, 20, 30, 50, 100, 300 and 500; any other position leaves the
		// previous cardMoney unchanged.
		switch (position) {
		case 0:
			money.cardMoney = 10;
			break;
		case 1:
			money.cardMoney = 20;
			break;
		case 2:
			money.cardMoney = 30;
			break;
		case 3:
			money.cardMoney = 50;
			break;
		case 4:
			money.cardMoney = 100;
			break;
		case 5:
			money.cardMoney = 300;
			break;
		case 6:
			money.cardMoney = 500;
			break;
		}
	}
}
