/*
 * Dialog button handler with an empty body, so a press runs no code of its own here.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class AlipayNoOpListener implements DialogInterface.OnClickListener {
	private final AlipayActivity activity;

	AlipayNoOpListener(AlipayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
