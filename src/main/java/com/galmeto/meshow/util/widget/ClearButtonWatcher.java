package com.galmeto.meshow.util.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher implements TextWatcher {
	
	final EditDeleteButton owner ;
	
	ClearButtonWatcher(EditDeleteButton owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE, so the empty field also frees the button's space.
		if (s.length() > 0) {
			owner.deleteButton.setVisibility(View.VISIBLE);
		} else {
			owner.deleteButton.setVisibility(View.GONE);
		}
	}
}
