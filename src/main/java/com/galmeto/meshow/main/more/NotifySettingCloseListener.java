/*
 * Click listener that finishes NotifySettingActivity on any click, closing the notification
 * settings screen.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 * 设置提醒界面关闭按钮监听器
 * 
 */


final class NotifySettingCloseListener implements View.OnClickListener
{
	final NotifySettingActivity activity;

	NotifySettingCloseListener(NotifySettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		activity.finish();
	}
}
