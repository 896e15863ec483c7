/*
 * Starts a manual version check when a network is present: it shows a checking toast, calls
 * UpdateManager.checkVersion with true, then marks the activity as checking. Without a network it
 * only shows a toast.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.UpdateManager;

/**
 *  检查更新
 * 
 */
final class SettingCheckUpdateListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingCheckUpdateListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		final int networkType = CommonUtil.getConnectionType(activity);
		if (networkType > 0)
		{
			CommonUtil.showToastResId(activity,
					R.string.loading_check_soft);
			UpdateManager.getInstance().checkVersion(true, activity);
			SettingActivity.markCheckingVersion(activity, true);
		} else
		{
			CommonUtil.showToastResId(activity, R.string.kk_error_no_network);
		}
	}
}
