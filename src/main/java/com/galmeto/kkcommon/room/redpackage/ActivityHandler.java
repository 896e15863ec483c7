/*
 * Drives the red packet screen's state from message codes: codes 3 to 6 switch the record area
 * between loading, list, error with retry, and empty; code 1 refreshes the send panel; code 2
 * closes the screen with an animation. It overrides dispatchMessage rather than handleMessage.
 * Queued messages still arrive here from the looper, but a direct call to dispatchMessage runs the
 * switch at once on the caller's thread.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.ResourceIds;

final class ActivityHandler extends Handler
{
	final RedPacketActivity activity;

	ActivityHandler(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(final Message msg)
	{
		switch (msg.what)
		{
		// records are loading
		case 3:
			activity.recordsList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			activity.loadingBar.showLoading();
			break;

		// records loaded
		case 4:
			activity.recordsList.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			activity.loadingBar.hideAll();
			break;

		// loading failed, offer a retry
		case 5:
			activity.recordsList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			// arg1 carries the value handed to showError, and the retry listener keeps this
			// handler so it can reach the activity.
			activity.loadingBar.showError(msg.arg1);
			activity.loadingBar.setRetryListener(new RetryClickListener(this));
			break;

		// no records
		case 6:
			activity.recordsList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.emptyText.setVisibility(View.VISIBLE);
			activity.emptyText.setText(activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_no_record));
			activity.loadingBar.hideAll();
			break;

		case 1:
			RedPacketActivity.refreshSendPanel(activity);
			break;

		case 2:
			activity.finish();

			activity.overridePendingTransition(ResourceIds.AnimIds.kk_red_packet_enter, ResourceIds.AnimIds.kk_red_packet_exit);
			break;
		}
	}
}
