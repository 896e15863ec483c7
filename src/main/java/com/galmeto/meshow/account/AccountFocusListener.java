/*
 * Reacts to focus on the account field: losing focus or an empty field hides its delete button,
 * while a focused non-empty field shows it only when login is not yet enabled.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class AccountFocusListener implements View.OnFocusChangeListener {
	final UserLoginNew activity;

	AccountFocusListener(UserLoginNew activity) {
		this.activity = activity;
	}
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (activity.accountEdit.getText().length() > 0) {
				if(!activity.loginEnabled){
					activity.deleteAccountButton.setVisibility(View.VISIBLE);
					activity.ShowLoginEnabled(false);
				}
				// With the dropdown button gone, the delete button takes the activity's
				// account-delete layout params.
				if (activity.dropdownButton.getVisibility() == View.GONE) {
					activity.deleteAccountButton.setLayoutParams(activity.accountDeleteParams);
				}
			} else {
				activity.deleteAccountButton.setVisibility(View.GONE);
			}
		} else {
			activity.deleteAccountButton.setVisibility(View.GONE);
		}
	}
}
