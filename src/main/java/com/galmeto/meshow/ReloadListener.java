/*
 * Negative-button handler for ShowDialogRunnable's dialog: it reruns the error script with mode 0,
 * where the positive button uses mode 1, then dismisses the dialog.
 */
package com.galmeto.meshow;

import android.content.DialogInterface;

final class ReloadListener implements DialogInterface.OnClickListener {
	final ShowDialogRunnable owner;

	ReloadListener(ShowDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.gameInterface.outer.loadErrorJsUrl(owner.errorJsUrl,
				owner.errorJsParam, 0);
		dialog.dismiss();
	}
}
