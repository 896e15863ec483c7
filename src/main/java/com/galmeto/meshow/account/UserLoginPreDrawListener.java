package com.galmeto.meshow.account;

import android.view.ViewTreeObserver;

final class UserLoginPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final UserLoginNew owner;

	UserLoginPreDrawListener(UserLoginNew userLoginNew)
	{
		super();
		this.owner = userLoginNew;
	}

	/**
	 * Records the keyboard layout bottom and its gap to the login button before each draw.
	 * Returning true lets the draw go ahead.
	 */
	public final boolean onPreDraw()
	{
		if (owner.showLoginTips)
		{
			owner.keyboardBottom = owner.keyboardLayout.getBottom();
			owner.lastHeight = owner.keyboardBottom - owner.loginBtnLayout.getBottom();
		}
		owner.setLayoutAdjusted(false);
		return true;
	}
}
