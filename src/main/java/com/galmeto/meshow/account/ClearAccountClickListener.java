/*
 * Click handler that empties both UserLoginSecond input fields, account first and then password,
 * and puts the focus back on the account field.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearAccountClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	ClearAccountClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		owner.accountEdit.setText("");
		owner.pwdEdit.setText("");
		owner.accountEdit.requestFocus();
	}
}
