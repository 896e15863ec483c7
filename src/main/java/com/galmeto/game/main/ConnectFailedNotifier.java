/*
 * Tells the page's script that a connection failed by running gameAPIJS.connectFailed() in the web
 * view through a javascript: URL, posted as a Runnable so the WebView call runs on its own thread.
 */
package com.galmeto.game.main;

final class ConnectFailedNotifier implements Runnable {
    final ActionWebview.GameInterface gameInterface;

    ConnectFailedNotifier(ActionWebview.GameInterface gameInterface) {
        this.gameInterface = gameInterface;
    }

    @Override
    public final void run() {
        gameInterface.webview.webView.loadUrl("javascript:gameAPIJS.connectFailed()");
    }
}
