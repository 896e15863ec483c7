/*
 * Touch handler for UserLoginSecond that marks the dropdown as not showing. It also reveals the
 * account clear button when the account field has text and makes the account cursor visible.
 */
package com.galmeto.meshow.account;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class AccountTouchListener implements OnTouchListener {
	
	final UserLoginSecond owner;
	
	AccountTouchListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.setDropdownShowing(false);
		if(owner.accountEdit.getText().length() > 0)
		{
			owner.deleteAccountButton.setVisibility(View.VISIBLE);
		}
		owner.accountEdit.setCursorVisible(true);
		// Returning false leaves the event unconsumed, so the touched view still handles it
		// normally.
		return false;
	}
}
