/*
 * Text watcher for UserLoginSecond. Each change sets useSavedLogin and picks the show-password or
 * password clear button from the password field's length and focus. The login button is enabled
 * only when the inputs are complete. It neither trims text nor clears the password.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class SecondPhoneTextWatcher implements TextWatcher {
	final UserLoginSecond owner;
	
	SecondPhoneTextWatcher(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		owner.useSavedLogin = true;
		// An empty password hides the clear button and shows the show-password button. A non-empty
		// password shows the clear button only while it has focus.
		if (owner.pwdEdit.getText().length() <= 0) {
			owner.deletePwdButton.setVisibility(View.GONE);
			owner.showPwdButton.setVisibility(View.VISIBLE);
		} else {
			if (owner.pwdEdit.hasFocus()) {
				owner.deletePwdButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		DebugLog.logDebug("TAG", "[TextWatcher][onTextChanged]");
		// In mode -4 the account must be exactly 11 characters with a non-empty password. For
		// example, 10 characters keep login disabled.
		if (owner.loginMode == -4) {
			if (owner.accountEdit.getText().length() == 11
					&& owner.pwdEdit.getText().length() > 0) {
				owner.loginButton.setEnabled(true);
			} else {
				owner.loginButton.setEnabled(false);
			}
		} else {
			if (owner.accountEdit.getText().length() > 0
					&& owner.pwdEdit.getText().length() > 0) {
				owner.loginButton.setEnabled(true);
			} else {
				owner.loginButton.setEnabled(false);
			}
		}
	}

}
