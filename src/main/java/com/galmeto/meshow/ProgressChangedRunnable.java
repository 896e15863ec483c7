/*
 * Applies WebView load progress: it updates the top progress bar when one exists, and shows or
 * hides the page by a progress threshold.
 */
package com.galmeto.meshow;

import com.galmeto.kkcommon.util.DebugLog;

final class ProgressChangedRunnable implements Runnable {
	final ActionWebview.ChromeClient webChromeClient;
	final int progress;

	ProgressChangedRunnable(ActionWebview.ChromeClient webChromeClient, int progress) {
		this.webChromeClient = webChromeClient;
		this.progress = progress;
	}

	@Override
	public final void run() {
		DebugLog.logInfo(ActionWebview.TAG, "onProgressChanged->" + progress);
		if (webChromeClient.outer.mHTopProgressBar != null) {
			webChromeClient.outer.mHTopProgressBar.setProgress(progress);
			webChromeClient.outer.mHTopProgressBar.invalidate();
		}

		// For example, 73 keeps the WebView hidden, while 74 or more reveals it, so the page
		// appears before the load reaches 100.
		if (progress >= 74) {
			webChromeClient.outer.showWebView();
		} else {
			webChromeClient.outer.hideWebView();
		}
	}
}
