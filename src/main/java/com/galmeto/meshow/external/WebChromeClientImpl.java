package com.galmeto.meshow.external;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Moves the top progress bar as the page loads. */
final class WebChromeClientImpl extends WebChromeClient {
	private final OpenPlatformWebview webview;

	WebChromeClientImpl(OpenPlatformWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		webview.horizontalProgressBar.setProgress(newProgress);
	}
}
