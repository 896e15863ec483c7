/*
 * Back button handler that reports a page statistics event and then finishes the PaymentMethods
 * screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class PaymentMethodsBackListener implements View.OnClickListener {
	private final PaymentMethods activity;

	PaymentMethodsBackListener(PaymentMethods activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		StatsEvents.reportPage(StatsEvents.eventCode11,StatsEvents.eventCode2232);
		this.activity.finish();
	}
}
