package com.galmeto.meshow.external;

import android.view.View;

/** The title's back button: a page back in the web view, or out. */
final class BackClickListener implements View.OnClickListener {
	private final OpenPlatformWebview webview;

	BackClickListener(OpenPlatformWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onClick(View v) {
		webview.onBackPressed();
	}
}
