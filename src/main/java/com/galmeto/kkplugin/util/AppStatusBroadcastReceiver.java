/*
 * Tracks foreground and background reports from broadcasts. A missing isForeground extra counts as
 * foreground. A background report notifies StatService and records when the background run began,
 * and a foreground report clears that time.
 */
package com.galmeto.kkplugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.statistics.StatService;

public class AppStatusBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = AppStatusBroadcastReceiver.class.getSimpleName();
    private Context context;
    private boolean foreground;
    long backgroundSince;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        boolean foreground = intent.getBooleanExtra("isForeground", true);
        if (foreground) {
            if (backgroundSince != 0) {
                long currentTime = System.currentTimeMillis();
                backgroundSince = 0;
            }
        } else {
            // Only the first of several background reports in a row sets the time; zero means no
            // background run is in progress.
            if (backgroundSince == 0) {
                backgroundSince = System.currentTimeMillis();
            }
            StatService.getInstance().onPause(null, null);
            StatService.getInstance().resume(false);
        }
        this.foreground = foreground;
    }
}
