/*
 * Handles the password dialog's delayed messages: code 1 toggles the soft keyboard and code 2
 * kills the app process. Other codes are ignored.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.CommonUtil;

final class PasswordDialogHandler extends Handler {
	final PasswordDialog passwordDialog;
	
	PasswordDialogHandler(PasswordDialog dialog) {
		super();
		this.passwordDialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			CommonUtil.toggleKeyboard(this.passwordDialog.context);
			break;
		case 2:
			// 直接杀掉进程
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
	}
}
