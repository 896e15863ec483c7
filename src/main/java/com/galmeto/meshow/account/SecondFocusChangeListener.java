/*
 * Focus handler for UserLoginSecond that shows the account clear button only while focus is held
 * and the account field has text. Every other case hides the button.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class SecondFocusChangeListener implements OnFocusChangeListener {
	final UserLoginSecond owner;
	
	SecondFocusChangeListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (owner.accountEdit.getText().length() > 0)
				owner.deleteAccountButton.setVisibility(View.VISIBLE);
			else {
				owner.deleteAccountButton.setVisibility(View.GONE);
			}
		} else {
			owner.deleteAccountButton.setVisibility(View.GONE);
		}
	}
}
