/*
 * Forwards a button press on a dialog to the room fragment's handleDialogOk, whichever button
 * fired it.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	
	final AbstractRoomFragment.MainHandler holder;

	final AbstractRoomFragment panel;

	DialogOkListener(AbstractRoomFragment.MainHandler holder, AbstractRoomFragment r) {
		super();
		this.holder = holder;
		this.panel = r;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		panel.handleDialogOk();
	}
}
