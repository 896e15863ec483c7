/*
 * Click handler for UserLoginSecond that hides the soft keyboard through the password field and
 * then through the account field. It leaves both fields' text unchanged.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.kkcommon.util.CommonUtil;

final class ClearInputsClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	ClearInputsClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		CommonUtil.hideKeyboard(owner, owner.pwdEdit);
		CommonUtil.hideKeyboard(owner, owner.accountEdit);
	}
}
