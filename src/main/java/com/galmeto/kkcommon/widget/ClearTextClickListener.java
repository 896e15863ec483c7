/*
 * Empties the layout's edit field when the clicked view is tapped, by setting its text to an empty
 * string.
 */
package com.galmeto.kkcommon.widget;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
	final EditInputLayout layout;

	ClearTextClickListener(EditInputLayout editInputLayout) {
		layout = editInputLayout;
	}

	@Override
	public final void onClick(View v) {
		layout.editText.setText("");
	}

}
