/*
 * Dialog button listener that opens the payment screen, looked up by class name at run time. If
 * that class is absent from the app, the stack trace is printed and nothing opens.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.content.DialogInterface;
import android.content.Intent;

final class PaymentClickListener implements DialogInterface.OnClickListener
{
	final RedPacketActivity activity;

	PaymentClickListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		try
		{
			Intent chargeIntent = new Intent(activity, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
			activity.startActivity(chargeIntent);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
