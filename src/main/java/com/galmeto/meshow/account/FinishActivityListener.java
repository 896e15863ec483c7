/*
 * Dialog button handler that finishes the owner activity when pressed, whatever the button index.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class FinishActivityListener implements android.content.DialogInterface.OnClickListener
{
	final UserLoginNew owner;

	FinishActivityListener(UserLoginNew userLoginNew)
	{
		super();
		owner = userLoginNew;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		owner.finish();
	}
}
