/*
 * Retry-button handler of the login-failure dialog: it closes that dialog, shows the task's
 * progress dialog again and enqueues a fresh login request on the task's queue.
 */
package com.galmeto.game.fromh5;

import android.content.DialogInterface;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.task.ServerTask;

final class LoginRetryListener implements DialogInterface.OnClickListener {
	final RoomEnterTask task;

	LoginRetryListener(RoomEnterTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.progressDialog.show();
		
		ServerTask st;
		// As in RoomEnterTask.start, an open-platform value other than -1 logs in with that
		// platform and the uid, while -1 falls back to the getUp credentials.
		if (CommonSetting.getInstance().getOpenPlatform() != -1) {
			st = HttpManager.getInstance()
					.enqueueLogin(CommonSetting.getInstance().getOpenPlatform(), CommonSetting.getInstance().getUid());
			task.roomConnector.enqueue(st);
		} else {
			CommonSetting.getInstance().getAccount();
			st = HttpManager.getInstance().enqueueLogin(CommonSetting.getInstance().getUp());
			task.roomConnector.enqueue(st);
		}

	}
}
