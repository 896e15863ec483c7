/*
 * Closes the owning option dialog on click; the null and isShowing checks make a tap on an absent
 * or hidden dialog do nothing.
 */
package com.galmeto.kkcommon.widget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final OptionDialog owner;

	DismissClickListener(OptionDialog optionDialog) {
		owner = optionDialog;
	}

	@Override
	public final void onClick(View view) {
		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.dismiss();
		}
	}

}
