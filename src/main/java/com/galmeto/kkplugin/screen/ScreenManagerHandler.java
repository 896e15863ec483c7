/*
 * Dispatches the capture manager's events by msg.what. The codes are 1 for connection loss with
 * retry, 2 for a toast, 3 for a forced exit, 4 for session expiry and 5 for the elapsed time.
 * Cases 1, 3 and 4 dismiss any open dialog first. Case 4, case 3 when it carries a Bundle, and
 * case 1 once retries are used up all end with stopScreenCapture(false).
 */
package com.galmeto.kkplugin.screen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.AppResources.StringIds;

final class ScreenManagerHandler extends Handler {
    final ScreenCaptureManager manager;
    ScreenManagerHandler(ScreenCaptureManager mgr) { manager = mgr; }
    @Override public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (manager.dialog != null) {
                    manager.dialog.dismiss();
                }
                // An arg2 of 1 asks for a retry, and failCount is incremented only in that case.
                // Counts 0, 1 and 2 retry, so the fourth such message falls through to failure.
                // closed stays true while a reconnect is pending.
                if (msg.arg2 == 1 && manager.failCount++ < 3) {
                    DebugLog.logDebug("ScreenCaptureManager", "handleMessage --> start reconnectSocket ** reConnectTimes = " + manager.failCount);
                    manager.closed = true;
                    manager.handler.postDelayed(new ReconnectTask(this), 1000);
                } else {
                    manager.closed = false;
                    // An Exception in obj takes priority over a string resource id in arg1.
                    if (msg.obj != null && msg.obj instanceof java.lang.Exception) {
                        manager.showMessage(StringIds.connect_failed);
                    } else if (msg.arg1 > 0) manager.showMessage(msg.arg1);
                    manager.stopScreenCapture(false);
                    break;
                }
                break;
            case 2:
                // A positive arg1 is a string resource id. Otherwise a String in obj is shown, and
                // any other obj is ignored.
                if (msg.arg1 > 0) {
                    manager.showMessage(msg.arg1);
                } else {
                    if (msg.obj != null && msg.obj instanceof String) {
                        String text = (String) msg.obj;
                        manager.showMessage(text);
                    }
                }
                break;
            case 3:
                DebugLog.logInfo("ScreenCaptureManager", "SHOW_FORCE_EXIT_DIALOG .." + msg);
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    if (manager.dialog != null) {
                        manager.dialog.dismiss();
                    }
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        // Shows the bundle's forceMsg text, falling back to the force_exit_default
                        // string.
                        String forceMsg = bundle.getCharSequence("forceMsg", manager.context.getString(StringIds.force_exit_default)).toString();
                        manager.showMessage(forceMsg);
                    }
                    manager.stopScreenCapture(false);
                }
                break;
            case 4:
                // Clears the stored user before reporting that the session expired.
                PluginManager.getInstance().setUser(null);
                if (manager.dialog != null) {
                    manager.dialog.dismiss();
                }
                manager.showMessage(StringIds.session_expired);
                manager.stopScreenCapture(false);
                break;
            case 5:
                if (manager.shotView != null) {
                    // obj must carry a Long holding the time to show.
                    Long time = (Long) msg.obj;
                    manager.shotView.setTime(time.longValue());
                }
                break;
        }
    }
}
