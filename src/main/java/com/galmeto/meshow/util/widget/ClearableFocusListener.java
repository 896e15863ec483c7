package com.galmeto.meshow.util.widget;

import android.view.View;

/** A typed field shows its clear button only while it has the focus and some text. */
final class ClearableFocusListener implements View.OnFocusChangeListener {
	private final ClearableEditText owner;

	ClearableFocusListener(ClearableEditText owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (owner.inputType != 0) {
			owner.clearButton.setVisibility(hasFocus && owner.editText.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
