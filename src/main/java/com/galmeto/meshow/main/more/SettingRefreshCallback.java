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
	 * Cancelling the password dialog refreshes the settings screen, passing false to
	 * refreshSettings.
	 */
	@Override
	public final void onCancel() {
		SettingActivity.refreshSettings(activity, false);
	}
}
