package com.jalvebex.ui;

import com.jalvebex.c.Logger;

/**
 * Signs in with the account and password typed, off the main thread, and tells the handler: 1
 * signed in (userInfo filled in), 2 refused (arg1: the SDK's code).
 */
final class LoginTask implements Runnable {
	final Kas_UserLogin login;

	LoginTask(Kas_UserLogin login) {
		this.login = login;
	}

	@Override
	public final void run() {
		String account = login.accountInput.getText().toString();
		String password = login.passwordInput.getText().toString();
		int rc = login.loginManager.login(login.appKey, account, password, login.userInfo);
		Logger.debug("Kas_UserLogin", "login rc=" + rc);
		LoginHandler handler = login.handler;
		if (handler != null) {
			handler.obtainMessage(rc == 0 ? 1 : 2, rc, 0).sendToTarget();
		}
	}
}
