/*
 * Dialog button handler for PaymentMethods that only dismisses the dialog it was pressed in.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private final PaymentMethods activity;

	DismissDialogListener(PaymentMethods activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
