/*
 * Click listener that finishes the red packet activity, without the custom exit animation that
 * message 2 applies.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
	final RedPacketActivity activity;

	CloseClickListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.finish();
	}
}
