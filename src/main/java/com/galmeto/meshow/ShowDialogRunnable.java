/*
 * Shows either a toast or a two-button dialog requested by the page, keeping the error script URL
 * and parameter that the button listeners rerun. A type of "toast" only shows the message, and
 * only when it is non-empty.
 */
package com.galmeto.meshow;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.ResourceIds;

final class ShowDialogRunnable implements Runnable {
	final String type;
	final String message;
	final int buttonMode;
	final String cancelLabel;
	final String okLabel;
	final String title;
	final String errorJsUrl;
	final String errorJsParam;
	final int forceFlag;
	final ActionWebview.GameInterface gameInterface;

	ShowDialogRunnable(ActionWebview.GameInterface gameInterface, String type,
	                   String message, int buttonMode, String cancelLabel,
	                   String okLabel, String title, String errorJsUrl,
	                   String errorJsParam, int forceFlag) {
		this.gameInterface = gameInterface;
		this.type = type;
		this.message = message;
		this.buttonMode = buttonMode;
		this.cancelLabel = cancelLabel;
		this.okLabel = okLabel;
		this.title = title;
		this.errorJsUrl = errorJsUrl;
		this.errorJsParam = errorJsParam;
		this.forceFlag = forceFlag;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(type) && type.equals("toast")) {
			if (!TextUtils.isEmpty(message)) {
				CommonUtil.showToast(gameInterface.outer, message);
			}
		} else {
			KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(
					gameInterface.outer);
			builder.setCanceledOnTouchOutside(false);
			String cancelText = cancelLabel;

			// buttonMode 1 drops cancelLabel, so the default kk_cancel text below is used; the
			// negative button is still added.
			if (1 == buttonMode) {
				cancelText = null;
			}

			String okText;
			// A null or empty label falls back to kk_ok here, and to kk_cancel for the cancel text
			// below.
			if (TextUtils.isEmpty(okLabel)) {
				okText = gameInterface.outer.getString(ResourceIds.StringIds.kk_ok);
			} else {
				okText = okLabel;
			}

			if (TextUtils.isEmpty(cancelText)) {
				cancelText = gameInterface.outer.getString(ResourceIds.StringIds.kk_cancel);
			}

			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(okText,
					new BackOrReloadListener(this));
			builder.setNegativeButton(cancelText,
					new ReloadListener(this));
			builder.create();

			// Touch-outside cancelling is set again after create(): forceFlag 1 keeps it off, and
			// any other value turns it on.
			if (1 == forceFlag) {
				builder.setCanceledOnTouchOutside(false);
			} else {
				builder.setCanceledOnTouchOutside(true);
			}
			builder.show();
		}
	}
}
