/*
 * Back button listener for the details screen; finishing it returns to the screen that opened it.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.view.View;

final class DetailsCloseListener implements View.OnClickListener
{
	final RedPacketDetailsActivity activity;

	DetailsCloseListener(final RedPacketDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.finish();
	}
}
