/*
 * Click handler that opens PaymentMethods with the current coupon, amount, app id, order id and
 * game details, and otherfillmoney set to 1.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Intent;
import android.view.View;

final class AlipayPaymentMethodsListener implements
		View.OnClickListener {
	private final AlipayActivity activity;

	AlipayPaymentMethodsListener(AlipayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, PaymentMethods.class);
		intent.putExtra("couponId", activity.couponId);
		intent.putExtra("rechargeValue", activity.rechargeValue);
		intent.putExtra("kk_appid", activity.appId);
		intent.putExtra("kk_orderId", activity.orderId);
		intent.putExtra("otherfillmoney", 1);
		intent.putExtra("game_amount", activity.gameAmount);
		intent.putExtra("game_info", activity.gameInfo);
		activity.startActivity(intent);
		// Finishing here removes this screen from the back stack, so Back from PaymentMethods does
		// not return to it.
		activity.finish();
	}
}
