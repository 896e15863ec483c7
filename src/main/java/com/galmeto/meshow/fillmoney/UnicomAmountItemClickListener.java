/*
 * Sets the Unicom payment amount together with its product id and product description strings from
 * the tapped position, so the three fields always change as a set.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class UnicomAmountItemClickListener implements AdapterView.OnItemClickListener {
	final ChinaUnicomPay pay;
	
	UnicomAmountItemClickListener(ChinaUnicomPay chinaUnicomPay) {
		pay = chinaUnicomPay;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 3 give amounts 1, 2, 5 and 10; any other position keeps the previous
		// selection.
		switch (position) {
		case 0:
			pay.payMoney = 1;
			pay.productId = "130609005847";
			pay.productDesc = "90644470720121108111501977500001";
			break;
		case 1:
			pay.payMoney = 2;
			pay.productId = "130609005848";
			pay.productDesc = "90644470720121108111501977500002";
			break;
		case 2:
			pay.payMoney = 5;
			pay.productId = "130609005849";
			pay.productDesc = "90644470720121108111501977500003";
			break;
		case 3:
			pay.payMoney = 10;
			pay.productId = "130609005850";
			pay.productDesc = "90644470720121108111501977500004";
			break;
		}
	}
}
