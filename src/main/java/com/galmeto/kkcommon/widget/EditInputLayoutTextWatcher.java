/*
 * Watches the layout's text and shows its clear button only while the text is non-empty; the
 * before and on-change callbacks do nothing.
 */
package com.galmeto.kkcommon.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class EditInputLayoutTextWatcher implements TextWatcher {
	final EditInputLayout layout;

	EditInputLayoutTextWatcher(EditInputLayout editInputLayout) {
		layout = editInputLayout;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// show or hide the clear button if the edit has content
		if (s.length() > 0) {
			layout.clearButton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
			layout.clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
