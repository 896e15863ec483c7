/*
 * Receives the result of the plugin install started in UpdateManager.onApkDownloadComplete, closes
 * its loading dialog and toasts the outcome.
 */
package com.galmeto.meshow;

import android.content.Context;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.util.PluginInstaller;

final class ApkInstallCallback implements PluginInstaller.Callback {

	final UpdateManager owner;
	final LoadingDialog dialog;
	final Context context;
	final PluginInstaller updater;

	ApkInstallCallback(UpdateManager um, LoadingDialog dlg, Context ct, PluginInstaller pi) {
		owner = um;
		dialog = dlg;
		context = ct;
		updater = pi;
	}

	@Override
	public final void onError(int errorCode, String errorMsg) {
		if (dialog != null)
			dialog.dismiss();
		// Code 0 counts as success: after the success toast the same installer copies the native
		// libraries. Any other code shows the installer's own message.
		if (errorCode == 0) {
			CommonUtil.showToast(context, context.getString(R.string.soft_success));
			updater.copyNativeLibs();
		} else {
			CommonUtil.showToast(context, errorMsg);
		}
	}
}
