/*
 * When the hint dialog is cancelled, marks the self hint as shown if the dialog's userId is the
 * current user's, and otherwise the other-user hint. This matches the image HintDialog chose.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

import com.galmeto.meshow.AppState;

final class HintDialogCancelListener implements DialogInterface.OnCancelListener {

	final HintDialog owner;

	HintDialogCancelListener(final HintDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (AppState.getInstance().isSelf(owner.userId)) {
			AppState.getInstance().setSelfHintShown(true);
		} else {
			AppState.getInstance().setOtherHintShown(true);
		}
	}
}
