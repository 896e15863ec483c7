/*
 * Retry button of the registration-failure dialog. It shows the progress bar and syncing text
 * again, resends the request through loginer.login, and closes the dialog; the result arrives
 * again as message 10001006.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;
import android.view.View;

import com.galmeto.game.R;

/**
 * 重试注册
 */
final class RegisteRegisterRetryListener implements DialogInterface.OnClickListener 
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
	RegisteRegisterRetryListener(OpenPlatformRegiste openPlatform)
	{
		this.registe = openPlatform;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		registe.progressBar.setVisibility(View.VISIBLE);
		registe.statusText.setText(R.string.userinfo_syncing);
		
		registe.loginer.login(registe);
		dialog.dismiss();
	}
}
