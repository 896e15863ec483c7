/*
 * Focus handler for UserLoginSecond's password controls. On gaining focus it shows the password
 * clear button only when the password field has text. Otherwise it hides that button and shows the
 * show-password button, and losing focus always hides the clear button.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class AccountFocusChangeListener implements OnFocusChangeListener {
	final UserLoginSecond owner;
	
	AccountFocusChangeListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (owner.pwdEdit.getText().length() > 0)
				owner.deletePwdButton.setVisibility(View.VISIBLE);
			else
			{
				owner.deletePwdButton.setVisibility(View.GONE);
				owner.showPwdButton.setVisibility(View.VISIBLE);
			}
		} else {
			owner.deletePwdButton.setVisibility(View.GONE);
		}
	}
}
