/*
 * Cancelling the dialog that holds this listener finishes the whole room activity, not just the
 * dialog.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
	final AbstractRoomFragment fragment;

	CancelFinishListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		fragment.getRoomActivity().finish();
	}
}
