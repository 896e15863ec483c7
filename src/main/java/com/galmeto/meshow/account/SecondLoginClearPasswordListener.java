/*
 * Click handler that empties UserLoginSecond's password field, gives it focus and shows the
 * show-password button.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.View.OnClickListener;

final class SecondLoginClearPasswordListener implements OnClickListener {

	final UserLoginSecond owner;

	SecondLoginClearPasswordListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		owner.pwdEdit.setText("");
		owner.pwdEdit.requestFocus();
		owner.showPwdButton.setVisibility(View.VISIBLE);
	}
}
