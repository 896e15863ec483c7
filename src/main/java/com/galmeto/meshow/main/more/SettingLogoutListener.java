/*
 * Logout confirmation handler that starts the logout on SettingActivity, sends a broadcast built
 * by BroadcastIntentBuilder, and sets MeActivity's plugin state to -1.
 */
package com.galmeto.meshow.main.more;

import android.content.DialogInterface;

import com.galmeto.meshow.main.me.MeActivity;
import com.galmeto.receiveapi.BroadcastIntentBuilder;

/**
 * 显示退出窗口确认按钮的监听器
 * 
 */
final class SettingLogoutListener implements DialogInterface.OnClickListener
{
	final SettingActivity activity;

	SettingLogoutListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int item)
	{
		// A null dialog skips all three steps, and which button was pressed is never checked.
		if (null != dialog)
			{
				SettingActivity.startLogout(activity);
				final BroadcastIntentBuilder builder = new BroadcastIntentBuilder(
						2, "com.galmeto.kkgame.broadcast");
				activity.sendBroadcast(builder.build());
				MeActivity.setPluginState(-1);
			}
	}
}
