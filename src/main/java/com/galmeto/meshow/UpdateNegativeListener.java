/*
 * Dialog click listener that resets the owner's update state to 0; for action 3 it then kills the
 * app's own process, for action 2 it first dismisses the dialog.
 */
package com.galmeto.meshow;

import android.content.DialogInterface;
import android.os.Process;

final class UpdateNegativeListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;
	final int action;

	UpdateNegativeListener(UpdateManager um, int updateAction) {
		owner = um;
		action = updateAction;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any action other than 2 or 3 makes the click do nothing.
		switch (action) {
		case 3:
			// The reset must come before the kill, because no code runs after the process kills
			// itself.
			owner.resetUpdateState(0);
			Process.killProcess(Process.myPid());
			break;
		case 2:
			dialog.dismiss();
			owner.resetUpdateState(0);
			break;
		}
	}
}
