/*
 * Pre-draw hook for UserLoginSecond. While autoFillAccount is set, it records the root layout's
 * bottom and the gap between that bottom and the login button area's bottom. It then repositions
 * the dropdown.
 */
package com.galmeto.meshow.account;

import android.view.ViewTreeObserver.OnPreDrawListener;

final class LayoutPreDrawListener implements OnPreDrawListener {
	
	final UserLoginSecond owner;
	
	LayoutPreDrawListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final boolean onPreDraw() {

		if(owner.autoFillAccount)
		{
			owner.keyboardState = owner.rootLayout.getBottom();
			owner.loginBottomHeight = owner.keyboardState
					- owner.loginButtonLayout.getBottom();
		}
		owner.updateDropdownPosition(false);
		// Returning true lets the pending draw go ahead.
		return true;
	}
}
