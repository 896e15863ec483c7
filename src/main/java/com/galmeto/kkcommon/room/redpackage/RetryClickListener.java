/*
 * Retry button listener: requests the records again for the activity's room and shows loading, but
 * does nothing while roomId is still 0.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
	final ActivityHandler handler;

	RetryClickListener(final ActivityHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(final View v)
	{
		if (handler.activity.roomId != 0)
		{
			handler.activity.requestRecords(handler.activity.roomId);
			handler.activity.loadingBar.showLoading();
		}
	}
}
