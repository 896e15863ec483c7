/*
 * Retry button of the failed-sync dialog. It restores the progress bar and syncing text, then
 * restarts from requestUserInfo instead of repeating the sync, so the flow resumes at message 301.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;
import android.view.View;

import com.galmeto.game.R;

/**
 * 重试同步信息
 */
final class RegisteSyncRetryListener implements DialogInterface.OnClickListener 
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
	RegisteSyncRetryListener(OpenPlatformRegiste openPlatform)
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
