/*
 * On every touch of the input, closes the account dropdown, shows the delete button if the account
 * field has text, and shows the cursor.
 */
package com.galmeto.meshow.account;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
	final UserLoginNew activity;

	InputTouchListener(UserLoginNew activity) {
		this.activity = activity;
	}
	public final boolean onTouch(View v, MotionEvent event) {
		activity.setDropdownShowing(false);
		if (activity.accountEdit.getText().length() > 0) {
			activity.deleteAccountButton.setVisibility(View.VISIBLE);
		}
		activity.accountEdit.setCursorVisible(true);
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}
}
