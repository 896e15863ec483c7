/*
 * Closes the dialog on any button press; it serves as the cancel button of the group search
 * dialog.
 */
package com.galmeto.kkcommon.popup;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final ContactListAdapter adapter;

	DismissClickListener(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
