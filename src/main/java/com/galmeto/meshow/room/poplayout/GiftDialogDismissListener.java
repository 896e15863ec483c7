/*
 * Dismiss handler for the pop content's dialog: clears the stored dialog reference, then tells the
 * panel callback, if one is set, that the panel is hidden.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

final class GiftDialogDismissListener implements DialogInterface.OnDismissListener {
	final GiftPopContent pop;

	GiftDialogDismissListener(GiftPopContent pop) {
		this.pop = pop;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		pop.dialog = null;
		if (pop.popupCallback != null) {
			pop.popupCallback.onPanelHide();
		}
	}

}
