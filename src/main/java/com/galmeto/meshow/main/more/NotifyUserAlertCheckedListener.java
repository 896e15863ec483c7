/*
 * Calls toggleUserAlert on NotifySettingActivity each time the user-alert switch changes. The
 * isChecked value is not passed on.
 */
package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

final class NotifyUserAlertCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final NotifySettingActivity activity;

	NotifyUserAlertCheckedListener(NotifySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.toggleUserAlert();
	}
}
