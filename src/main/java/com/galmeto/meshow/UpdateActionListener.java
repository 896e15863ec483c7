/*
 * Handles the positive button of the dialog built by UpdateManager.showUpdateDialog.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.text.TextUtils;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class UpdateActionListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;
	final int action;
	final String apkUrl;
	final Context context;

	UpdateActionListener(UpdateManager um, int updateAction, String downloadUrl, Context ct) {
		owner = um;
		action = updateAction;
		apkUrl = downloadUrl;
		context = ct;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Actions 3 and 2 close the dialog and start the download, or show an error dialog when
		// the URL is null or empty. Action 4 ends the app process, and other actions do nothing.
		switch (action) {
		case 3:
		case 2:
			dialog.dismiss();
			if (TextUtils.isEmpty(apkUrl)) {
				CommonUtil.createDialogFromRes(context, R.string.load_err_no_url);
			} else {
				owner.downloadApk(apkUrl, action, context);
			}
			break;
		case 4:
			Process.killProcess(Process.myPid());
			owner.resetUpdateState(0);
			break;
		}
	}
}
