/*
 * Handles the button that backs out of cancelling. No download is stopped here; the state is reset
 * and the hidden progress dialog is shown again.
 */
package com.galmeto.meshow;

import android.content.DialogInterface;

final class DropOperationListener implements DialogInterface.OnClickListener {

	final ApkDownloadCancelListener owner;

	DropOperationListener(ApkDownloadCancelListener apkDownloadCancelListener) {
		owner = apkDownloadCancelListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 取消取消
		owner.owner.resetUpdateState(0);
		if (!owner.owner.progressDialog.isShowing()) {
			owner.owner.progressDialog.show();
		}
	}
}
