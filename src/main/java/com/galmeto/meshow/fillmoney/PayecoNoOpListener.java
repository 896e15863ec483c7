/*
 * Dialog button handler with an empty body, so a press runs no code of its own.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class PayecoNoOpListener implements DialogInterface.OnClickListener {
	private final PayecoActivity activity;

	PayecoNoOpListener(PayecoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
