/*
 * Dialog button handler that calls the owner's openWeixinDownload when pressed and ignores the
 * button index.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener
{
	final UserLoginNew owner;

	ConfirmClickListener(UserLoginNew userLoginNew)
	{
		super();
		owner = userLoginNew;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		owner.openWeixinDownload();
	}
}
