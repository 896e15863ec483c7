/*
 * Background thread that checks the installed plugin's versionName with UpdateChecker and shows
 * the forced-update dialog when an address comes back; otherwise it only logs.
 */
package com.galmeto.meshow.fillmoney;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;

final class AlipayVersionThread extends Thread {
	private final AlipayActivity activity;
	private final UpdateChecker helper;
	private final PackageInfo packageInfo;

	AlipayVersionThread(AlipayActivity activity, UpdateChecker helper,
			PackageInfo packageInfo) {
		super();
		this.activity = activity;
		this.helper = helper;
		this.packageInfo = packageInfo;
	}

	public final void run() {
		String url = helper.checkUpdate(packageInfo.versionName);
		// isEmpty treats both a null and an empty address as up to date.
		if (!TextUtils.isEmpty(url)) {
			Looper.prepare();
			helper.showUpdateDialog(activity, url, true);
			Looper.loop();
		} else {
			DebugLog.logInfo(AlipayActivity.TAG, "is new version");
		}
	}
}
