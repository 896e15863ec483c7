package com.galmeto.meshow.util.widget;

import android.view.View;

/** The button at the field's end: empties a typed field, or opens the picker of a picked one. */
final class ClearButtonListener implements View.OnClickListener {
	private final ClearableEditText owner;

	ClearButtonListener(ClearableEditText owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.inputType == 0) {
			owner.notifySignUpActivity();
		} else {
			owner.editText.setText("");
		}
	}
}
