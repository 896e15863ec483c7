package com.jalvebex.ui;

import com.jalvebex.c.Logger;

/**
 * Reports the signed-in user to the service, off the main thread, and tells the handler: 3 done,
 * 4 refused (arg1: the SDK's code).
 */
final class PostUserInfoTask implements Runnable {
	final Kas_UserLogin login;

	PostUserInfoTask(Kas_UserLogin login) {
		this.login = login;
	}

	@Override
	public final void run() {
		int rc = login.loginManager.postUserInfo(login.userInfo);
		Logger.debug("Kas_UserLogin", "postUserInfo rc=" + rc);
		LoginHandler handler = login.handler;
		if (handler != null) {
			handler.obtainMessage(rc == 0 ? 3 : 4, rc, 0).sendToTarget();
		}
	}
}
