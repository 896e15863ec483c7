/*
 * Dialog button handler that dismisses its dialog first, then passes the UnionPay activity to
 * a_2.a.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.unionpay.a_2;

final class UnionPayInstallListener implements DialogInterface.OnClickListener {
	private final PaymentUnionPay activity;

	UnionPayInstallListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		a_2.a(activity);
	}
}
