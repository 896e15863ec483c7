package com.jalvebex.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvebex.c.Logger;

/**
 * The sign-in's steps on the main thread: 1 signed in, so the user is reported; 2 refused, so the
 * SDK's code is shown; 3 reported, so the user is broadcast to the app and the page closes; 4 the
 * report refused, shown as well.
 */
final class LoginHandler extends Handler {
	final Kas_UserLogin login;

	LoginHandler(Kas_UserLogin login, byte unused) {
		super(Looper.getMainLooper());
		this.login = login;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			login.timestamp = System.currentTimeMillis();
			Logger.debug("Kas_UserLogin", "signed in after " + (login.timestamp - login.loginTime) + "ms");
			Kas_UserLogin.postUserInfoToServer(login);
			break;
		case 3:
			Kas_UserLogin.dismissProgressDialog(login);
			Kas_UserLogin.sendUserInfoBroadcast(login, login.userInfo);
			login.finish();
			break;
		case 2:
		case 4:
			Kas_UserLogin.dismissProgressDialog(login);
			Kas_UserLogin.showErrorToast(login, msg.arg1);
			break;
		default:
			break;
		}
	}
}
