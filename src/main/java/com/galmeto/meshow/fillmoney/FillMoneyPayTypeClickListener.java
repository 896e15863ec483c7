/*
 * Turns a click in the pay type list into a selectPayType call on FillMoney, after logging the
 * clicked position.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.DebugLog;

final class FillMoneyPayTypeClickListener implements AdapterView.OnItemClickListener {
	final FillMoney money;
	
	FillMoneyPayTypeClickListener(FillMoney fillMoney) {
		money = fillMoney;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLog.logInfo("FillMoney", "mSetPayType onItemClick:" + position);
		// With presetType 0 the clicked position 0, 1 or 2 is itself the pay type. presetTypes 1,
		// 2 and 3 force pay types 0, 1 and 2 whatever was clicked. Any other preset or position
		// does nothing.
		if (money.presetType == 0) {
			switch (position) {
			case 0:
				money.selectPayType(0);
				break;
			case 1:
				money.selectPayType(1);
				break;
			case 2:
				money.selectPayType(2);
				break;
			}
		} else if (money.presetType == 1) {
			money.selectPayType(0);
		} else if (money.presetType == 2) {
			money.selectPayType(1);
		} else if (money.presetType == 3) {
			money.selectPayType(2);
		}
	}
}
