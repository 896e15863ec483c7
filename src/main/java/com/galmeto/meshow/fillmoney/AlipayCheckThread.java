/*
 * Background thread that asks UpdateChecker about plugin version 1.0.0, then shows the download
 * dialog or a failure toast on its own Looper.
 */
package com.galmeto.meshow.fillmoney;

import android.os.Looper;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class AlipayCheckThread extends Thread {
	private final AlipayActivity activity;
	private final UpdateChecker helper;

	AlipayCheckThread(AlipayActivity activity, UpdateChecker helper) {
		super();
		this.activity = activity;
		this.helper = helper;
	}

	public final void run() {
		// checkUpdate returns null both on errors and when no update is needed, so either case
		// shows the toast.
		String url = helper.checkUpdate("1.0.0");
		if (url != null) {
			Looper.prepare();
			helper.showUpdateDialog(activity, url, false);
			Looper.loop();
		} else {
			Looper.prepare();
			CommonUtil.showToastResId(activity,
					R.string.alipay_plugin_check_failed);
			Looper.loop();
		}
	}
}
