/*
 * Cancel button of the registration-failure dialog in OpenPlatformRegiste; it finishes that
 * activity, whose onDestroy then releases the loginer.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;

/**
 * 取消注册事件
 */
final class RegisteRegisterCancelListener implements DialogInterface.OnClickListener 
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
	RegisteRegisterCancelListener(OpenPlatformRegiste openPlatform)
	{
		this.registe = openPlatform;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		registe.finish();
	}

}
