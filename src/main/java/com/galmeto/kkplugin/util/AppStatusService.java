/*
 * Keeps one poller thread running while the service is started; on each cycle the poller asks
 * isAppInForeground and broadcasts the answer.
 */
package com.galmeto.kkplugin.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Iterator;
import java.util.List;

public class AppStatusService extends Service {
    ActivityManager activityManager;
    String packageName;
    private AppStatusPollerThread poller;

    /**
     * True only when a running process has this package's name and importance 100, the foreground
     * level of ActivityManager.RunningAppProcessInfo, and the keyguard is not in restricted input
     * mode, so a locked screen gives false; a null process list also gives false.
     */
    static boolean isAppInForeground(AppStatusService service) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = service.activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
            ActivityManager.RunningAppProcessInfo appProcess;
            while(iterator.hasNext()) {
                appProcess = iterator.next();
                KeyguardManager keyguardManager = (KeyguardManager) service.getSystemService("keyguard");
                if (appProcess.processName.equals(service.packageName) && appProcess.importance == 100 && !keyguardManager.inKeyguardRestrictedInputMode()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both fields must be set before the poller starts, because isAppInForeground reads them.
        // Only the first start command launches a poller; it is interrupted when the service is destroyed.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();
        if (poller == null) {
            poller = new AppStatusPollerThread(this);
            poller.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        super.onDestroy();
    }
}
