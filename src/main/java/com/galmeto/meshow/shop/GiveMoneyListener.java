package com.galmeto.meshow.shop;

import android.app.Activity;
import android.content.DialogInterface;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * "Top up" of the not-enough-money question: opens the top-up page, with the shop's room as
 * referrer.
 */
final class GiveMoneyListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final long roomId;

	GiveMoneyListener(VipShop shop) {
		this.activity = shop;
		this.roomId = shop.mRoomId;
	}

	GiveMoneyListener(CarShop shop) {
		this.activity = shop;
		this.roomId = shop.roomId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtil.openPaymentMethods(activity, roomId);
	}
}
