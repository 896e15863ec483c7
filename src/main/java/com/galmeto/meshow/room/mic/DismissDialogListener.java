/*
 * Handles the cancel button of the panel's confirm dialog by only dismissing it; nothing is
 * reported to the panel listener.
 */
package com.galmeto.meshow.room.mic;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final MicPanel panel;
	
	DismissDialogListener(MicPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {                         		
			dialog.dismiss();
		}
	}

}
