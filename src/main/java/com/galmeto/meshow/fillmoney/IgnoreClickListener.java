/*
 * Dialog button handler with an empty body; a press runs none of UpdateChecker's logic.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	private final UpdateChecker helper;

	IgnoreClickListener(UpdateChecker helper) {
		this.helper = helper;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
