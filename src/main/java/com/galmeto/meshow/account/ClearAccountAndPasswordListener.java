/*
 * On click, empties both the account and password fields, then moves focus back to the account
 * field so input restarts there.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearAccountAndPasswordListener implements View.OnClickListener {
	final UserLoginNew activity;

	ClearAccountAndPasswordListener(UserLoginNew activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.accountEdit.setText("");
		activity.pwdEdit.setText("");
		activity.accountEdit.requestFocus();
	}
}
