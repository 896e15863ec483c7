/*
 * Retries a login from a dialog button: it shows the owner's loading indicator, then restarts the
 * login path that owner.loginType selects.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class LoginRetryListener implements android.content.DialogInterface.OnClickListener
{
	final UserLoginNew owner;

	LoginRetryListener(UserLoginNew userLoginNew)
	{
		super();
		owner = userLoginNew;
	}

	public final void onClick(DialogInterface dialoginterface, int which)
	{
		owner.showLoading();
		// A loginType other than 0, 1, 2 or 20 matches no branch, so only the loading indicator
		// appears.
		if (owner.loginType == 0)
		{
			owner.doLogin();
		} else if (owner.loginType == 2)
		{
			owner.weiboLoginer.login(owner);
		} else if (owner.loginType == 1)
		{
			owner.qqLoginer.login(owner);
		} else if (owner.loginType == 20)
		{
			owner.weChatLoginer.login(owner);
		}
	}
}
