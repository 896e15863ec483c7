/*
 * Bridge object that the hosted page calls as window.gameAPIJava. Calls arrive from script, not on
 * the main thread, so every call that touches the UI is wrapped in a task and posted with
 * runOnUiThread on the owning ActionWebview. Game registration and outgoing messages go to the
 * message center, which sends page-bound messages back through ActionWebview.onMessage.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;

class GameInterface {

    final ActionWebview webview;
    
    GameInterface(ActionWebview webview) {
        this.webview = webview;
    }

    @JavascriptInterface
    public void alert(final String message, final String title,
            final int oneButton, final int enabled,
            final String functionString, final String functionParam,
            final String positionParam, final String sureString, final String cancelString) {
        Logger.debug(ActionWebview.TAG, "message = " + message + ",title = " + title
                + ",oneButton = " + oneButton + ",enabled = " + enabled
                + ",functionString = " + functionString + ",functionParam = "
                + functionParam + ",sureString = " + sureString
                + ",cancelString = " + cancelString);
        // A dialog is only posted when both message and title are non-empty; otherwise the call is
        // logged and dropped.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(title)) {
            Logger.error(ActionWebview.TAG, "title=" + title + ",message=" + message);
            return;
        }
        
        webview.runOnUiThread(new AlertTask(this, positionParam, 
                message, oneButton, cancelString, title, sureString, functionString, functionParam, enabled));
    }

    @JavascriptInterface
    public void getProperty(final String name) {
        webview.runOnUiThread(new GetPropertyTask(this, name));
    }

    @JavascriptInterface
    public void heartBeatInterval() {
        // The heartbeat task is posted when there is no network, no open chat room, or the open
        // room's socket is not connected; with a live connection nothing happens.
        if (AppUtils.getNetworkType(webview) <= 0
                || ChatRoom.currentActivity == null
                || !((ChatRoom) ChatRoom.currentActivity).isSocketConnected()) {
            webview.runOnUiThread(new HeartBeatTask(this));
        }
    }

    @JavascriptInterface
    public void loading(final int isLoading, final String message,
            String callback) {
       Logger.debug(ActionWebview.TAG, "isLoading=" + isLoading + ",message=" + message);
       webview.runOnUiThread(new LoadingTask(this, isLoading, message));
    }

    @JavascriptInterface
    public void registerGame(int id) {
        Logger.debug(ActionWebview.TAG, "registerGame id = " + id);
        // The game id travels as the third constructor argument of a type 2012 event.
        MessageCenter.getInstance().sendMessage(new MessageEvent(2012, 0, id, null, null, null));
    }

    @JavascriptInterface
    public void sendMessage(String msg) {
        Logger.debug(ActionWebview.TAG, "sendMessage = " + msg);
        // Without a network the failure task runs on the UI thread and the message is not sent.
        if (AppUtils.getNetworkType(webview) <= 0) {
            webview.runOnUiThread(new SendFailTask(this));
            return;
        } else {
            MessageCenter.getInstance().sendMessage(new MessageEvent(2014, 0, 0, msg, null, null));
        }
    }

    @JavascriptInterface
    public void setProperty(final String name, final String value) {
       Logger.debug(ActionWebview.TAG, "key=" + name + ",value=" + value);
       webview.runOnUiThread(new SetPropertyTask(this, name, value));
    }
    
}
