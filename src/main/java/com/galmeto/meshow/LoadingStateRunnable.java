/*
 * Applies a loading state sent by the page. State 1 hides the WebView and, when a message is
 * given, shows it in the loading text. Any other value shows the WebView.
 */
package com.galmeto.meshow;

import android.text.TextUtils;

final class LoadingStateRunnable implements Runnable {
	final ActionWebview.GameInterface gameInterface;
	final int state;
	final String message;

	LoadingStateRunnable(ActionWebview.GameInterface gameInterface, int state, String message) {
		this.gameInterface = gameInterface;
		this.state = state;
		this.message = message;
	}

	@Override
	public final void run() {
		if (1 == state) {
			gameInterface.outer.hideWebView();
			if (!TextUtils.isEmpty(message)) {
				gameInterface.outer.mLoadingText.setText(message);
			}
		} else {
			gameInterface.outer.showWebView();
		}
	}
}
