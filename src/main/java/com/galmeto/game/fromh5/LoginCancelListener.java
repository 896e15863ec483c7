/*
 * Cancel handler for the login progress dialog: when it is cancelled and the stored context is an
 * Activity, that Activity is finished.
 */
package com.galmeto.game.fromh5;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
	final RoomEnterTask task;
	final Context context;

	LoginCancelListener(RoomEnterTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (context != null && context instanceof Activity)
			((Activity) context).finish();
	}
}
