/*
 * Broadcasts, every 15 seconds, whether the service's app is in the foreground.
 */
package com.galmeto.kkplugin.util;

import android.content.Intent;

final class AppStatusPollerThread extends Thread {

    final AppStatusService service;

    AppStatusPollerThread(AppStatusService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {

            while(true) {
                // Sleeping first puts the first report 15 s after start; an interrupt from the
                // service's onDestroy throws here and is caught below, which ends the thread.
                Thread.sleep(15000L);
                Intent intent = new Intent("com.galmeto.kkplugin.util.StudioAppStatusBroadscast");
                intent.putExtra("isForeground", AppStatusService.isAppInForeground(service));
                service.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
