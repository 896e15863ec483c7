/*
 * Dialog button handler that opens the system package installer on the APK file at apkPath.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.util.CommonUtil;

final class ApkInstallListener implements DialogInterface.OnClickListener {
	private final UpdateChecker helper;
	private final String apkPath;
	private final Context context;

	ApkInstallListener(UpdateChecker helper, String apkPath, Context context) {
		this.helper = helper;
		this.apkPath = apkPath;
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Mode 644 makes the file readable by other apps, which the installer needs in order to
		// open it.
		CommonUtil.chmodFile("644", apkPath);
		Intent intent = new Intent("android.intent.action.VIEW");
		// NEW_TASK lets startActivity work even when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://")
				.append(apkPath).toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
