/*
 * Dialog button handler that calls PaymentMethods.openWechatDownloadPage when pressed.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class PaymentMethodsRetryListener implements
		DialogInterface.OnClickListener {
	private final PaymentMethods activity;

	PaymentMethodsRetryListener(PaymentMethods activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.openWechatDownloadPage();
	}
}
