/*
 * Dialog button listener that closes the whole red packet activity, not just the dialog, whichever
 * button index it receives.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final RedPacketActivity activity;

	DismissClickListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		activity.finish();
	}
}
