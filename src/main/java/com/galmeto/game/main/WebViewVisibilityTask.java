/*
 * Shows or hides the web view on request: mode 1 hides it and any other mode shows it, run as a
 * Runnable posted to the view's thread.
 */
package com.galmeto.game.main;

import android.text.TextUtils;

final class WebViewVisibilityTask implements Runnable {
    final ActionWebview webview;
    final int mode;
    final String message;

    WebViewVisibilityTask(ActionWebview webview, int mode, String message) {
        this.webview = webview;
        this.mode = mode;
        this.message = message;
    }

    @Override
    public final void run() {
        if (1 == mode) {
            webview.hideWebView();
            if (!TextUtils.isEmpty(message)) {
            }
        } else {
            webview.showWebView();
        }
    }
}
