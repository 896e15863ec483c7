/*
 * Applies a user property change reported by the page: it refreshes the web view's cached userinfo
 * and copies the keys it knows into GameSettings. Numbers arrive as strings and are parsed, and a
 * value that fails to parse is logged and dropped without touching GameSettings.
 */
package com.galmeto.game.main;

import android.text.TextUtils;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

final class UserInfoUpdater implements Runnable {
    final ActionWebview webview;
    final String key;
    final String value;

    UserInfoUpdater(ActionWebview webview, String key, String value) {
        this.webview = webview;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // An empty key or value makes the whole update a no-op.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Only keys already cached are replaced; an unknown key is not added to userinfo but
            // still goes through the GameSettings checks below.
            if (webview.userinfo.containsKey(key)) {
                webview.userinfo.remove(key);
                webview.userinfo.put(key, value);
            }
            if (key.equals("sex")) {
                try {
                    // Integer.valueOf accepts only whole numbers in int range, so 3000000000 or
                    // abc throws and is only logged.
                    com.galmeto.game.GameSettings.getInstance().setSex(Integer.valueOf(value).intValue());
                } catch (Exception e) {
                    DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
                }
            }
            if (key.equals("nickName")) {
                com.galmeto.game.GameSettings.getInstance().setNickName(value);
            }
            if (key.equals("currentMoney")) {
                try {
                    // The app message is sent only after the parse succeeds; with value 12.5,
                    // Long.valueOf throws, so nothing is stored and nothing is sent.
                    com.galmeto.game.GameSettings.getInstance().setCurrentMoney(Long.valueOf(value).longValue());
                    MessageDispatcher.getInstance().send(new AppMessage(10091, 0, 0, null, null, null));
                } catch (Exception e) {
                    DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
                }
            }
            if (key.equals("richLv")) {
                try {
                    com.galmeto.game.GameSettings.getInstance().setRichLv(Integer.valueOf(value).intValue());
                } catch (Exception e) {
                    DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
                }
            }
            if (key.equals("vipType")) {
                try {
                    com.galmeto.game.GameSettings.getInstance().setVipType(Integer.valueOf(value).intValue());
                } catch (Exception e) {
                    DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
                }
            }
        }
    }
}
