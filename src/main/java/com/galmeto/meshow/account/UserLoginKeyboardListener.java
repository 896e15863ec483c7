/*
 * Passes soft-keyboard show and hide changes to the activity's loginHandler as messages with what
 * set to 16 and 32, so the handler deals with them later on its own looper.
 */
package com.galmeto.meshow.account;

import com.galmeto.kkcommon.widget.KeyboardLayout;

final class UserLoginKeyboardListener implements KeyboardLayout.KeyboardListener {
	final UserLoginNew activity;

	UserLoginKeyboardListener(UserLoginNew activity) {
		this.activity = activity;
	}
	@Override
	public final void onKeyboardStateChanged(boolean isShow) {
		if (isShow) {
			activity.loginHandler.sendMessage(activity.loginHandler.obtainMessage(16));
		} else {
			activity.loginHandler.sendMessage(activity.loginHandler.obtainMessage(32));
		}
	}
}
