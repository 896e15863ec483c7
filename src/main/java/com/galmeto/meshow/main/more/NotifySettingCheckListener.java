/*
 * Check-change listener that calls NotifySettingActivity.toggleNotify on every change; the new
 * checked value is not passed on.
 */
package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

final class NotifySettingCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final NotifySettingActivity activity;

	NotifySettingCheckListener(NotifySettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		activity.toggleNotify();
	}
}
