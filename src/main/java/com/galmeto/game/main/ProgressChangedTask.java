/*
 * Applies one page-load progress value to the web view screen: it updates the top progress bar
 * when that bar exists and shows or hides the web view by a threshold.
 */
package com.galmeto.game.main;

import com.galmeto.kkcommon.util.DebugLog;

final class ProgressChangedTask implements Runnable {
    final ActionWebview.ChromeClient chromeClient;
    final int progress;

    ProgressChangedTask(ActionWebview.ChromeClient chromeClient, int progress) {
        this.chromeClient = chromeClient;
        this.progress = progress;
    }

    @Override
    public final void run() {
        DebugLog.logInfo(ActionWebview.TAG, "onProgressChanged->" + progress);
        if (chromeClient.webview.mHTopProgressBar != null) {
            chromeClient.webview.mHTopProgressBar.setProgress(progress);
            chromeClient.webview.mHTopProgressBar.invalidate();
        }
        // Progress of 74 or more shows the page and anything lower hides it, so 60 hides and 80
        // shows, keeping the view hidden through most of the load.
        if (progress >= 74) {
            chromeClient.webview.showWebView();
        } else {
            chromeClient.webview.hideWebView();
        }
    }
}
