package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

/**
 * Runs on the receiver's background thread: opens the system installer on the downloaded apk, if
 * the download left it in place.
 */
final class InstallApkTask implements Runnable {
	final InstallApkReceiver receiver;
	final Context context;

	InstallApkTask(InstallApkReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		File apk = new File(InstallApkReceiver.apkFileName);
		if (!apk.exists()) {
			DebugLog.logError("InstallApkReceiver", "no apk at " + apk);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
