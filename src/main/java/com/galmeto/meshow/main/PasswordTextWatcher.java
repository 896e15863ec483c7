/*
 * Keeps the password submit button enabled only for lengths 6 to 16 inclusive. For example, 5 or
 * 17 characters disable it, while 6 or 16 enable it.
 */
package com.galmeto.meshow.main;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {
	final PasswordDialog passwordDialog;

	PasswordTextWatcher(PasswordDialog dialog) {
		this.passwordDialog = dialog;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (this.passwordDialog.passwordEdit.getText().length() < 6) {
			this.passwordDialog.nextButton.setEnabled(false);
		} else if (this.passwordDialog.passwordEdit.getText().length() > 16) { // 超过长度
			this.passwordDialog.nextButton.setEnabled(false);
		} else {
			this.passwordDialog.nextButton.setEnabled(true);
		}
	}
}
