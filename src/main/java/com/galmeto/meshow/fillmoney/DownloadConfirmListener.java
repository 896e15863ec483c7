/*
 * Confirm handler for the update dialog: shows a non-cancelable progress dialog and starts
 * downloading the plugin from apkPath.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.util.CommonUtil;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private final UpdateChecker helper;
	private final Context context;
	private final String apkPath;

	DownloadConfirmListener(UpdateChecker helper, Context context,
			String apkPath) {
		this.helper = helper;
		this.context = context;
		this.apkPath = apkPath;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Kept on helper so UpdateHandler can close it through dismissProgress once the file is
		// ready.
		helper.progressDialog = CommonUtil
				.showProgressDialog(
						context,
						null,
						context.getString(R.string.alipay_plugin_confirm_downloading),
						false, false);
		// The target must stay tempApkPath, because UpdateChecker.onMsg only acts on downloads to
		// that path.
		String apkName = StoragePaths.tempApkPath;
		DownloadTask task = new DownloadTask(apkPath, apkName);
		DownloadManager.getInstance().startDownload(task);
	}
}
