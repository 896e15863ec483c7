/*
 * Dialog button handler that queues a money refresh request for the activity's room; the button
 * index is ignored, so any button it is attached to does the same.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.game.room.http.HttpManager;

final class AlipayCancelClickListener implements DialogInterface.OnClickListener {
	final AlipayActivity activity;
	
	AlipayCancelClickListener(AlipayActivity alipayActivity) {
		activity = alipayActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HttpManager.getInstance().enqueueRefreshMoney(activity.roomId);
	}
}
