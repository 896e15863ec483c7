/*
 * Keyboard listener for UserLoginSecond that turns each visibility change into message 16 or 32 on
 * loginHandler. The layout work then runs in that handler's handleMessage.
 */
package com.galmeto.meshow.account;

import com.galmeto.kkcommon.widget.KeyboardLayout.KeyboardListener;

final class KeyboardVisibilityListener implements KeyboardListener {
	
	final UserLoginSecond owner;
	
	KeyboardVisibilityListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onKeyboardStateChanged(boolean state) {
		// 16: keyboard shown, 32: keyboard hidden
		if (state) {
			owner.loginHandler.sendMessage(owner.loginHandler.obtainMessage(16));
		} else {
			owner.loginHandler.sendMessage(owner.loginHandler.obtainMessage(32));
		}
	}
}
