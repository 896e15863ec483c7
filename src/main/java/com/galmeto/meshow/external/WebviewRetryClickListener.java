package com.galmeto.meshow.external;

import android.content.DialogInterface;

import com.galmeto.meshow.request.RankService;

/** "Retry" after the page's sign-in failed: asks for the open code again. */
final class WebviewRetryClickListener implements DialogInterface.OnClickListener {
	private final OpenPlatformWebview webview;

	WebviewRetryClickListener(OpenPlatformWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		webview.showLoginDialog();
		RankService.getInstance().requestOpenCode("20010");
	}
}
