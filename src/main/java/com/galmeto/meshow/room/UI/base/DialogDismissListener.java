/*
 * Dialog button handler that only dismisses the dialog, and skips even that when the
 * DialogInterface passed in is null.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;

	DialogDismissListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (dialogInterface != null) {
			dialogInterface.dismiss();
		}
	}
}
