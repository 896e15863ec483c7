/*
 * Unbound service that owns the foreground poll. onCreate fills activityManager and packageName,
 * which ForegroundPollThread reads, then starts the thread; onDestroy interrupts the thread to
 * stop the polling.
 */
package com.galmeto.game.room.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galmeto.kkcommon.util.DebugLog;

public class GameAppStatusService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logVerbose("AppStatusService", "onCreate");
        // These fields must be set before the thread starts, since the thread reads them on its
        // first cycle.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = this.getPackageName();
        pollThread = new ForegroundPollThread(this);
        pollThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logVerbose("AppStatusService", "onDestroy");
        pollThread.interrupt();
    }

    ActivityManager activityManager;
    String packageName;
    private ForegroundPollThread pollThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
