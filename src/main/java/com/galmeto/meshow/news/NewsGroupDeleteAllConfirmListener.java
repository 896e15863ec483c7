/*
 * Runs the confirmed delete-all for the group notice screen, reaching the owning NewsGroupNotify
 * through the click listener chain.
 */
package com.galmeto.meshow.news;

import android.content.DialogInterface;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

final class NewsGroupDeleteAllConfirmListener implements DialogInterface.OnClickListener {

	final NewsGroupDeleteAllClickListener clickListener;

	NewsGroupDeleteAllConfirmListener(NewsGroupDeleteAllClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Empties the notification store, sheet 13 of messageDatabase and the adapter rows before
		// telling the handler and dispatcher listeners, then closes the screen.
		clickListener.longClickListener.owner.notificationDb.clearAll();
		clickListener.longClickListener.owner.messageDatabase.removeSheet(null, 13,
				0L);
		clickListener.longClickListener.owner.adapter.clearNews();
		clickListener.longClickListener.owner.handler.obtainMessage(4, 7, 0).sendToTarget();
		MessageDispatcher.getInstance().send(
				new AppMessage(2015, 0, 0, null,
						null, null));
		clickListener.longClickListener.owner.finish();
	}

}
