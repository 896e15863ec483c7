package com.jalvebex.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * The login button: without a network the network dialog (1) shows; otherwise the keyboard goes
 * away, the progress dialog shows and the sign-in starts.
 */
final class LoginClickListener implements View.OnClickListener {
	final Kas_UserLogin login;

	LoginClickListener(Kas_UserLogin login) {
		this.login = login;
	}

	@Override
	public final void onClick(View v) {
		ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			login.showDialog(1);
			return;
		}
		Kas_UserLogin.hideSoftInput(login);
		Kas_UserLogin.showProgressDialog(login, login);
		Kas_UserLogin.login(login);
	}
}
