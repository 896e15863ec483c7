/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever button index it
 * reports.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final GiftPopContent pop;

	DismissDialogClickListener(GiftPopContent pop) {
		this.pop = pop;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
