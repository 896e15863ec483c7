package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Dialog button handler that shows UserLoginSecond's loading indicator and then starts login
 * again.
 */
final class ConfirmRetryClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	ConfirmRetryClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.showLoading();
		owner.login();
	}

}
