/*
 * Opens the reset password screen only when no login is needed and otherwise shows the login hint
 * toast. Unlike the bind and feedback listeners, it does not check the network first.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * 修改密码按钮监听器
 * 
 */



final class SettingResetPasswordListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingResetPasswordListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		if (GameSettings.getInstance().needLogin())
		{
			CommonUtil.showToast(activity,
					activity.getString(R.string.login_dialog_hint));
		} else
		{
			final Intent resetPasswordIntent = new Intent(activity, ResetPassword.class);
			activity.startActivity(resetPasswordIntent);
		}
	}
}
