/*
 * Enables the nickname submit button only while the text holds 3 or more characters. For example,
 * "ab" disables it and "abc" enables it.
 */
package com.galmeto.meshow.main;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 为文本输入框添加改变监听器
 */
final class NicknameTextWatcher implements TextWatcher {
	final NicknameDialog dialog;

	NicknameTextWatcher(NicknameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Spaces count toward the 3, even though the alias that is submitted is trimmed.
		if (dialog.nicknameEdit.getText().length() == 0 || dialog.nicknameEdit.getText().length() < 3) {
			dialog.nextButton.setEnabled(false);
		} else {
			dialog.nextButton.setEnabled(true);
		}
	}
}
