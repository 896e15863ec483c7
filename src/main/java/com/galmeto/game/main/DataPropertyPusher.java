/*
 * Answers a page's request for one user property by looking the key up in the web view's userinfo
 * map and, when it is there, calling gameAPIJS.dataProperty in the page with a JSON string holding
 * the key and its value.
 */
package com.galmeto.game.main;

import android.text.TextUtils;

import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

final class DataPropertyPusher implements Runnable {
    final ActionWebview.GameInterface gameInterface;
    final String key;

    DataPropertyPusher(ActionWebview.GameInterface gameInterface, String key) {
        this.gameInterface = gameInterface;
        this.key = key;
    }

    @Override
    public final void run() {
        DebugLog.logInfo(ActionWebview.TAG, "key=" + key);
        // The token is for the app's own pages only, whichever page the user has moved on to.
        if ("token".equals(key) && !AppConfig.exposeToken && !gameInterface.webview.isKKUrl())
            return;
        // An empty or uncached key sends nothing, so the page gets no reply at all.
        if (!TextUtils.isEmpty(key) && gameInterface.webview.userinfo.containsKey(key)) {
            String value = gameInterface.webview.userinfo.get(key);
            String data = "{\"key\":" + JSONObject.quote(key) + ",\"data\":" + JSONObject.quote(value) + "}";
            // The JSON text is quoted a second time so the script receives it as a string
            // argument; key nickName with value Ann gives
            // dataProperty("{\"key\":\"nickName\",\"data\":\"Ann\"}").
            String url = "javascript:gameAPIJS.dataProperty(" + JSONObject.quote(data) + ")";
            DebugLog.logInfo(ActionWebview.TAG, "loadJsUrl =" + url);
            gameInterface.webview.webView.loadUrl(url);
        }
    }
}
