/*
 * Dialog button handler that finishes UserLoginSecond, which closes the whole screen and not just
 * the dialog.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FinishClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	FinishClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
