/*
 * Passes a dialog's cancel event to the owning activity's onBackPressed, so cancelling the dialog
 * acts like pressing back.
 */
package com.galmeto.meshow;

import android.content.DialogInterface;

final class BackCancelListener implements DialogInterface.OnCancelListener {
	final ActionWebview activity;

	BackCancelListener(ActionWebview activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.onBackPressed();
	}
}
