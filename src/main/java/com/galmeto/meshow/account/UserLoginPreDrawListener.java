/*
 * Before each draw, while owner.isFirstShow holds, stores the root's bottom and its gap to the
 * login layout's bottom (1800 and 1200 give 600). It then clears the adjusted flag and returns
 * true so that drawing goes on.
 */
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

	public final boolean onPreDraw()
	{
		if (owner.isFirstShow)
		{
			owner.keyboardBottom = owner.mRootView.getBottom();
			owner.lastHeight = owner.keyboardBottom - owner.mLayoutLogin.getBottom();
		}
		owner.setLayoutAdjusted(false);
		return true;
	}
}
