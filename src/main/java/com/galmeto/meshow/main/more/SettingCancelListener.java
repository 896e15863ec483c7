/*
 * Dialog click listener bound to SettingActivity whose handler does no work of its own for any
 * button.
 */
package com.galmeto.meshow.main.more;

import android.content.DialogInterface;

/**
 *  取消退出窗口的监听器
 *
 */
final class SettingCancelListener implements DialogInterface.OnClickListener
{
	final SettingActivity activity;

	SettingCancelListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
