/*
 * Handles dialog cancel with no action, so cancelling leaves the red packet activity as it was.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener
{
	final RedPacketActivity activity;

	CancelListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
	}
}
