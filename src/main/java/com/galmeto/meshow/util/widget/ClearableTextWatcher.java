package com.galmeto.meshow.util.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows a typed field's clear button while it holds text. */
final class ClearableTextWatcher implements TextWatcher {
	private final ClearableEditText owner;

	ClearableTextWatcher(ClearableEditText owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A picked field (input kind 0) keeps its arrow.
		if (owner.inputType != 0) {
			owner.clearButton.setVisibility(s.length() > 0 && owner.editText.hasFocus() ? View.VISIBLE : View.GONE);
		}
	}
}
