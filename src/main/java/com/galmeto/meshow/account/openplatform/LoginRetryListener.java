/*
 * Dialog positive-button handler for a failed login. It resets the login screen's shared progress
 * dialog to the logging-in message, shows the dialog if it is hidden, and asks the platform
 * loginer to register the user again.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;

import com.galmeto.game.R;

/**
 * 登陆重试监听
 */
final class LoginRetryListener implements DialogInterface.OnClickListener {
	/**
	 * 登陆界面
	 */
	final OpenPlatformLogin login;
	
	/**
	 * 构造器
	 * 
	 * @param openPlatform
	 */
	LoginRetryListener(OpenPlatformLogin openPlatform) {
		this.login = openPlatform;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		login.progressDialog.setMessage(login.getString(R.string.kk_logining));
		
		if(!login.progressDialog.isShowing())
			login.progressDialog.show();
		login.loginer.registerUser();
	}
}
