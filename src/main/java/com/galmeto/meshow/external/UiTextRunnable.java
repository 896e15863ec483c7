package com.galmeto.meshow.external;

import com.galmeto.meshow.util.AppUtils;

/** Shows a short text from the page's script on the UI thread. */
final class UiTextRunnable implements Runnable {
	private final OpenPlatformWebview webview;
	private final String text;

	UiTextRunnable(OpenPlatformWebview webview, String text) {
		this.webview = webview;
		this.text = text;
	}

	@Override
	public void run() {
		AppUtils.showToast(webview, text);
	}
}
