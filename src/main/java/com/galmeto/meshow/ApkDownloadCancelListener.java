/*
 * Runs when the download progress dialog is cancelled. It does not stop the download; it asks the
 * user to confirm, with one button that cancels and one that resumes. It keeps the manager, URL
 * and action so both button listeners can reach them through it.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;

final class ApkDownloadCancelListener implements DialogInterface.OnCancelListener {

	final UpdateManager owner;
	final Context context;
	final String downloadUrl;
	final int action;

	ApkDownloadCancelListener(UpdateManager um, Context ct, String url, int updateAction) {
		owner = um;
		context = ct;
		downloadUrl = url;
		action = updateAction;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
		builder.setTitle(ResourceHelper.getAppName());
		builder.setMessage(R.string.kk_soft_update_is_donwnload_cancel);
		builder.setPositiveColor(R.color.kk_ff8400);
		builder.setPositiveButton(R.string.kk_s_cancel_update,
				new CancelUpdateListener(this));
		builder.setNegativeButton(R.string.kk_s_drop_operation,
				new DropOperationListener(this));
		// Stored on the manager so onApkDownloadComplete can dismiss this prompt if the download
		// finishes while it is open.
		owner.updateDialog = builder.create();
		owner.updateDialog.show();
	}
}
