/*
 * Dialog button handler that only dismisses the dialog it was pressed in, whatever the button
 * index.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{
	final UserLoginNew owner;

	DismissDialogListener(UserLoginNew userLoginNew)
	{
		super();
		owner = userLoginNew;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
