/*
 * Handles the confirming button of the cancel prompt: stops the download by its URL, closes the
 * progress dialog and puts the manager back to idle.
 */
package com.galmeto.meshow;

import android.content.DialogInterface;
import android.os.Process;

import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.util.DebugLog;

final class CancelUpdateListener implements DialogInterface.OnClickListener {

	final ApkDownloadCancelListener owner;

	CancelUpdateListener(ApkDownloadCancelListener apkDownloadCancelListener) {
		owner = apkDownloadCancelListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		boolean retVal = DownloadManager
				.getInstance().cancelDownload(owner.downloadUrl);
		DebugLog.logVerbose("UpdateManager", "apk download is success?  " + retVal);
		owner.owner.progressDialog.dismiss();
		owner.owner.resetUpdateState(0);
		// Action 3 also ends the app's own process after cancelling; every other action leaves the
		// app running.
		switch (owner.action) {
		case 3:
			Process.killProcess(Process.myPid());
			break;
		default:
			break;
		}
	}
}
