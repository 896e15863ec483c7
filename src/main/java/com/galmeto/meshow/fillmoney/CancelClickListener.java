/*
 * Handler for the update dialog's cancel button; its body is empty, so cancelling starts no
 * download.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final UpdateChecker helper;

	CancelClickListener(UpdateChecker helper) {
		this.helper = helper;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
