/*
 * Dialog button handler for the UnionPay screen that only dismisses the dialog it came from.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class UnionPayDismissListener implements DialogInterface.OnClickListener {
	private final PaymentUnionPay activity;

	UnionPayDismissListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
