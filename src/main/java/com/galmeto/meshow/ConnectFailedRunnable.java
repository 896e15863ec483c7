/*
 * Tells the loaded page that the connection failed by running gameAPIJS.connectFailed() in the
 * activity's WebView through a javascript: URL.
 */
package com.galmeto.meshow;

final class ConnectFailedRunnable implements Runnable {
	final ActionWebview.GameInterface gameInterface;

	ConnectFailedRunnable(ActionWebview.GameInterface gameInterface) {
		this.gameInterface = gameInterface;
	}

	@Override
	public final void run() {
		gameInterface.outer.webView.loadUrl("javascript:gameAPIJS.connectFailed()");
	}
}
