/*
 * Click listener that opens NotifySettingActivity with no network or login check, unlike the bind
 * and feedback listeners in this package.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

/**
 *  设置提醒
 * 
 */

final class SettingNotifyListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingNotifyListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(final View v)
	{
		final Intent notifySettingIntent = new Intent(activity,
				NotifySettingActivity.class);
		activity.startActivity(notifySettingIntent);
	}
}
