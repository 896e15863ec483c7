/*
 * Opens the feedback screen after two checks in order. With no network (connection type not above
 * zero) it shows a no-network toast. If login is still needed it shows the login hint toast
 * instead.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 *  jump to feedback page
 * 
 */


final class SettingFeedBackListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingFeedBackListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		final int networkType = CommonUtil.getConnectionType(activity);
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
				final Intent feedBackIntent = new Intent(activity, FeedBack.class);
				activity.startActivity(feedBackIntent);
			}
		} else
		{
			CommonUtil.showToastResId(activity, R.string.kk_error_no_network);
		}
	}
}
