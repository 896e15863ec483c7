/*
 * Retry button of the user-info failure dialog. It restores the progress bar and status text
 * hidden on failure, requests the user info again so a new message 301 arrives, and dismisses the
 * dialog.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;
import android.view.View;

import com.galmeto.game.R;

/**
 * 重试获取用户信息
 */
final class RegisteUserInfoRetryListener implements DialogInterface.OnClickListener 
{
	/**
	 * 第三方注册界面
	 */
	final OpenPlatformRegiste registe;
	
	/**
	 * 构造器
	 * 
	 * @param openPlatform
	 */
	RegisteUserInfoRetryListener(OpenPlatformRegiste openPlatform)
	{
		this.registe = openPlatform;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		registe.progressBar.setVisibility(View.VISIBLE);
		registe.statusText.setText(R.string.userinfo_syncing);
		
		registe.loginer.requestUserInfo(registe);
		dialog.dismiss();
	}
}
