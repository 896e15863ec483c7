/*
 * Click listener that opens the About screen when CommonUtil reports a connection type above zero,
 * and otherwise only shows a no-network toast.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 *  关于界面
 * 
 */



final class SettingAboutListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingAboutListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		final int networkType = CommonUtil.getConnectionType(activity);
		// A connection type of zero or below counts as no network.
		if (networkType > 0)
		{
			final Intent aboutIntent = new Intent(activity, About.class);
			activity.startActivity(aboutIntent);
		} else
		{
			CommonUtil.showToastResId(activity, R.string.kk_error_no_network);
		}
	}
}
