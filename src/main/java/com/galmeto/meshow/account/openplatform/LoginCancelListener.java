/*
 * Dialog negative-button handler that closes the given OpenPlatformLogin activity, ending the
 * login attempt when the user declines to retry.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;

/**
 * 登录取消事件
 */
final class LoginCancelListener implements DialogInterface.OnClickListener {
	
	/**
	 * 登录界面
	 */
	final OpenPlatformLogin login;

	/**
	 * 构造器
	 * 
	 * @param openPlatform
	 */
	LoginCancelListener(OpenPlatformLogin openPlatform) {
		this.login = openPlatform;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		login.finish();
	}
}
