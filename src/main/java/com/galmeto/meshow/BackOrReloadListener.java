/*
 * Positive-button handler for ShowDialogRunnable's dialog. A type of "back" closes the activity.
 * Any other type, including null or empty, reruns the error script with mode 1 and dismisses the
 * dialog.
 */
package com.galmeto.meshow;

import android.content.DialogInterface;
import android.text.TextUtils;

final class BackOrReloadListener implements DialogInterface.OnClickListener {
	final ShowDialogRunnable owner;

	BackOrReloadListener(ShowDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!TextUtils.isEmpty(owner.type) && owner.type.equals("back")) {
			owner.gameInterface.outer.finish();
		} else {
			owner.gameInterface.outer.loadErrorJsUrl(
					owner.errorJsUrl, owner.errorJsParam, 1);
			dialog.dismiss();
		}
	}
}
