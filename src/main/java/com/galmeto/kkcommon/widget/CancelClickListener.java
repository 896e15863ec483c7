/*
 * Dismisses the owning option dialog when the clicked view is tapped, and does nothing if the
 * dialog is absent or already hidden.
 */
package com.galmeto.kkcommon.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final OptionDialog owner;

	CancelClickListener(OptionDialog optionDialog) {
		owner = optionDialog;
	}

	@Override
	public final void onClick(View v) {
		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.dismiss();
		}
	}

}
