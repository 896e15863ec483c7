/*
 * Click handler for UserLoginNew that hides the soft keyboard through the password field and then
 * through the account field. It does not change their text.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.kkcommon.util.CommonUtil;

final class HideKeyboardClickListener implements OnClickListener {

	final UserLoginNew owner;

	HideKeyboardClickListener(final UserLoginNew activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		CommonUtil.hideKeyboard(owner, owner.pwdEdit);
		CommonUtil.hideKeyboard(owner, owner.accountEdit);
	}
}
