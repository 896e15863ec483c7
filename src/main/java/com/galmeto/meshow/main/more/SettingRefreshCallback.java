package com.galmeto.meshow.main.more;

import com.galmeto.meshow.main.PasswordDialog;

/**
 * 密码对话框的回调
 * 
 */
final class SettingRefreshCallback implements PasswordDialog.PasswordDialogCallback {
	final SettingActivity activity;

	SettingRefreshCallback(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancelling the password dialog ends the wait for a password, so no logout follows.
	 */
	@Override
	public final void onCancel() {
		SettingActivity.clearWaitingPasswordSet(activity, false);
	}
}
