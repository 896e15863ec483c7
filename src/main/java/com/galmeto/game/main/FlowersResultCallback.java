/*
 * Reports the outcome of a flowers send back to the page by calling
 * window.unicomUtil.sendFlowersResult with the code and sequence.
 */
package com.galmeto.game.main;

import com.galmeto.kkcommon.util.DebugLog;

final class FlowersResultCallback implements Runnable {
    final ActionWebview webview;
    final int code;
    final String sequence;

    FlowersResultCallback(ActionWebview webview, int code, String sequence) {
        this.webview = webview;
        this.code = code;
        this.sequence = sequence;
    }

    @Override
    public final void run() {
        DebugLog.logInfo(ActionWebview.TAG, "callback web result=" + this.code + ",sequence=" + this.sequence);
        // sequence is spliced in unquoted, so it reaches the script as an expression; code 0 with
        // sequence 17 gives sendFlowersResult(0,17).
        webview.webView.loadUrl("javascript:window.unicomUtil.sendFlowersResult(" + code + "," + sequence + ")");
    }
}
