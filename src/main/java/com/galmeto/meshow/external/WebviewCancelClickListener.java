package com.galmeto.meshow.external;

import android.content.DialogInterface;

/** "Cancel" after the page's sign-in failed: the page stays as it is. */
final class WebviewCancelClickListener implements DialogInterface.OnClickListener {
	private final OpenPlatformWebview webview;

	WebviewCancelClickListener(OpenPlatformWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
