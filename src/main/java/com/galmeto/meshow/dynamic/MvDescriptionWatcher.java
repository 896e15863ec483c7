package com.galmeto.meshow.dynamic;

import android.text.Editable;
import android.text.TextWatcher;

/** Counts the video dynamic's description characters out of 140. */
final class MvDescriptionWatcher implements TextWatcher {
	private final UserDynamicNewMV activity;

	MvDescriptionWatcher(UserDynamicNewMV activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.promptView.setText(" " + s.length() + "/140 ");
	}
}
