package com.jalvebex.ui;

import android.content.DialogInterface;

/** The network dialog's button closes it; the page stays for another try. */
final class NetworkErrorListener implements DialogInterface.OnClickListener {
	final Kas_UserLogin login;

	NetworkErrorListener(Kas_UserLogin login) {
		this.login = login;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
