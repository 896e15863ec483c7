/*
 * Periodic task that GameAppStatusBroadcastReceiver schedules every 60 seconds while the app is in
 * the foreground; each run queues a message-count request through HttpManager.
 */
package com.galmeto.game.room.util;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.TimerTask;

final class DynamicCountRefreshTask extends TimerTask {
    final GameAppStatusBroadcastReceiver receiver;

    DynamicCountRefreshTask(GameAppStatusBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        DebugLog.logDebug("setHttpNewDynamicCount", "=========setHttpNewDynamicCount" + "mTimerRefreshTask");
        // Skips the request while login is disabled, though the timer keeps firing.
        if (!GameSettings.getInstance().isLoginDisabled()){
            HttpManager.getInstance().enqueueMessageCount(true);
        }
    }
}
