package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class PaymentMethodsRetryListener implements
		DialogInterface.OnClickListener {
	private final PaymentMethods activity;

	PaymentMethodsRetryListener(PaymentMethods activity2) {
		activity = activity2;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.openWechatDownloadPage();
	}
}
