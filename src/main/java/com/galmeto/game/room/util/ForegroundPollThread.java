/*
 * Background loop started by GameAppStatusService. Every three seconds it checks whether this
 * app's process is in the foreground with the screen unlocked, then broadcasts the answer as the
 * isForeground extra, which GameAppStatusBroadcastReceiver listens for. A broadcast goes out on
 * every cycle, even when the state has not changed.
 */
package com.galmeto.game.room.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class ForegroundPollThread extends Thread {
    final GameAppStatusService service;

    ForegroundPollThread(GameAppStatusService service) {
        this.service = service;
    }

    /**
     * Returns true only if some running process matches the service's package name, has foreground
     * importance, and the keyguard is not restricting input; a null process list counts as
     * background.
     */
    private static boolean isAppForeground(GameAppStatusService service) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = service.activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                KeyguardManager keyguardManager =
                        (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
                // 本应用进程在前台且屏幕未锁定
                if (appProcess.processName.equals(service.packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && !keyguardManager.inKeyguardRestrictedInputMode()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void run() {
        // Interrupting the thread during sleep throws InterruptedException, which ends the loop
        // here; GameAppStatusService.onDestroy relies on this to stop polling.
        try {
            while (true) {
                Thread.sleep(3000);
                Intent intent = new Intent("com.galmeto.game.room.util.Game.AppStatusBroadscast");
                intent.putExtra("isForeground", isAppForeground(service));
                service.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
