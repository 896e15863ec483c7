/*
 * Handler that installs the downloaded plugin when UpdateChecker posts message 1. It unregisters
 * the checker from MessageDispatcher, closes the progress dialog, makes the APK readable and opens
 * it in the package installer.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;

final class UpdateHandler extends Handler {
	private final UpdateChecker helper;

	UpdateHandler(UpdateChecker helper) {
		this.helper = helper;
	}

	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Plugin downloaded: stop listening and start installing it
			case 1:
				if (helper.requestId != null) {
					MessageDispatcher.getInstance().unregister(helper.requestId);
					helper.requestId = null;
				}
				helper.dismissProgress();
				// Mode 644 lets the installer, which runs as another app, read the file.
				CommonUtil.chmodFile("644", StoragePaths.tempApkPath);
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.parse((new StringBuilder()).append("file://")
								.append(StoragePaths.tempApkPath)
								.toString()),
						"application/vnd.android.package-archive");
				helper.context.startActivity(intent);
				break;

			default:
				break;
			}
			// Any exception, such as a failed startActivity, is printed instead of thrown.
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
