/*
 * Applies the on/off switch of the notify-time screen. It updates the activity's state and
 * display, records the flag and saves the time settings at once.
 */
package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

final class NotifyTimeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final NotifyTimeSetActivity activity;

	NotifyTimeCheckedListener(NotifyTimeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// updateNotifyState receives the new value as an argument, while notifyEnabled is only
		// assigned after it returns; saving comes last, after both.
		activity.updateNotifyState(isChecked);
		activity.notifyEnabled = isChecked;
		NotifyTimeSetActivity.saveTimeSettings(activity);
	}
}
