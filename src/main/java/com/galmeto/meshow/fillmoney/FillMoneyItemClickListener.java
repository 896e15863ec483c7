/*
 * Copies the tapped amount into the custom amount field, taking it from the value array of the
 * current carrier pay type.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class FillMoneyItemClickListener implements AdapterView.OnItemClickListener {
	final FillMoney money;
	
	FillMoneyItemClickListener(FillMoney fillMoney) {
		money = fillMoney;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		money.customMoneyEdit.clearFocus();
		// Pay types 0, 1 and 2 pick the cmcc, unicom and dianxin arrays; any other type leaves the
		// field as it is, and position must fall inside the chosen array.
		if (money.payType == 0) {
			money.customMoneyEdit.setText(money.cmccValues[position]);
		} else if (money.payType == 1) {
			money.customMoneyEdit.setText(money.unicomValues[position]);
		} else if (money.payType == 2) {
			money.customMoneyEdit.setText(money.dianxinValues[position]);
		}
	}
}
