/*
 * Dialog button handler that dismisses the dialog and does nothing else; it expects a non-null
 * DialogInterface.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class DismissOnlyListener implements android.content.DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;

	DismissOnlyListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
