/*
 * Negative-button handler of the login-failure dialog; it finishes the task's context when that
 * context is an Activity.
 */
package com.galmeto.game.fromh5;

import android.app.Activity;
import android.content.DialogInterface;

final class LoginExitListener implements DialogInterface.OnClickListener {
	final RoomEnterTask task;

	LoginExitListener(RoomEnterTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (task.context instanceof Activity)
			((Activity) task.context).finish();
	}
}
