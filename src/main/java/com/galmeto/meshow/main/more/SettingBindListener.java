/*
 * Opens the account binding screen after two checks in order. With no network (connection type not
 * above zero) it shows a no-network toast. If login is still needed it shows the login hint toast
 * instead.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 *  账号绑定
 * 
 */



final class SettingBindListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingBindListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		int networkType = CommonUtil.getConnectionType(activity);
		if (networkType > 0)
		{
			// Checked only after the network test, so an offline user sees the no-network toast
			// even when not logged in.
			if (GameSettings.getInstance().needLogin())
			{
				CommonUtil
						.showToast(activity,
								activity.getString(R.string.login_dialog_hint));
			} else
			{
				final Intent bindIntent = new Intent(activity, BindActivity.class);
				activity.startActivity(bindIntent);
			}

		} else
		{
			CommonUtil.showToastResId(activity, R.string.kk_error_no_network);
		}
	}
}
