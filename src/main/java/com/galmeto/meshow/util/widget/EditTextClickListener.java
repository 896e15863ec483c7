package com.galmeto.meshow.util.widget;

import android.view.View;

/** A tap on a picked field (input kind 0) opens its picker. */
final class EditTextClickListener implements View.OnClickListener {
	private final ClearableEditText owner;

	EditTextClickListener(ClearableEditText owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.notifySignUpActivity();
	}
}
