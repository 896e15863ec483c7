/*
 * Handles the logout button while the user is logged in. It either asks for confirmation first or
 * starts the logout at once.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

import com.galmeto.meshow.main.me.MeActivity;

final class LogoutClickListener implements View.OnClickListener {
	final SettingActivity activity;

	LogoutClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A plugin state of zero or more shows the confirmation dialog; a negative state skips it
		// and calls startLogout directly.
		if (MeActivity.getPluginState() >= 0) {
			SettingActivity.showLogoutConfirmDialog(activity);
			return;
		}
		SettingActivity.startLogout(activity);
	}
}
