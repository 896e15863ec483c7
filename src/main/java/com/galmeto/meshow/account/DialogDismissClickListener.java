package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dialog button handler that only dismisses its dialog. The stored UserLoginSecond reference and
 * the button index are not used.
 */
final class DialogDismissClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	DialogDismissClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
