package com.galmeto.meshow.external;

/** Loads the page again, with the signed-in user's new details. */
final class RefreshPageRunnable implements Runnable {
	private final OpenPlatformWebview webview;

	RefreshPageRunnable(OpenPlatformWebview webview) {
		this.webview = webview;
	}

	@Override
	public void run() {
		if (webview.webView != null) {
			webview.webView.reload();
		}
	}
}
