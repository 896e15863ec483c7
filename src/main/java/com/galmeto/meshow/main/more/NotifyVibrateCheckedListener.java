/*
 * Calls toggleVibrate on NotifySettingActivity each time the vibrate switch changes. The isChecked
 * value is not passed on.
 */
package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

final class NotifyVibrateCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final NotifySettingActivity activity;

	NotifyVibrateCheckedListener(NotifySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.toggleVibrate();
	}
}
