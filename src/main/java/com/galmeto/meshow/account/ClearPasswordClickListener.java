/*
 * Clears the password field, gives it focus again and makes the owner's show-password button
 * visible.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearPasswordClickListener implements View.OnClickListener
{
	final UserLoginNew owner;

	ClearPasswordClickListener(UserLoginNew userLoginNew)
	{
		super();
		this.owner = userLoginNew;
	}

	public final void onClick(View v)
	{
		owner.pwdEdit.setText("");
		owner.pwdEdit.requestFocus();
		owner.showPasswordButton.setVisibility(View.VISIBLE);
	}
}
