/*
 * Check-change listener that calls NotifySettingActivity.toggleVoice on every change; the new
 * checked value is not passed on, so the activity decides the resulting state.
 */
package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

/**
 * 设置提醒是否有声音的监听器
 * 
 */


final class NotifySettingSwitchListener implements CompoundButton.OnCheckedChangeListener
{
	final NotifySettingActivity activity;

	NotifySettingSwitchListener(NotifySettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		activity.toggleVoice();
	}
}
