/*
 * Shows the password delete button while the password field is focused and has text. A focused
 * empty field hides it and shows the show-password button, and losing focus hides the delete
 * button.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {
	final UserLoginNew activity;

	PasswordFocusListener(UserLoginNew activity) {
		this.activity = activity;
	}
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (activity.pwdEdit.getText().length() > 0) {
				activity.deletePwdButton.setVisibility(View.VISIBLE);
			} else {
				activity.deletePwdButton.setVisibility(View.GONE);
				activity.showPasswordButton.setVisibility(View.VISIBLE);
			}
		} else {
			activity.deletePwdButton.setVisibility(View.GONE);
		}
	}
}
