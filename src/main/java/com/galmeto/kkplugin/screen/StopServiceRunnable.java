package com.galmeto.kkplugin.screen;

import android.content.Intent;

final class StopServiceRunnable implements Runnable {
    final ScreenCaptureManager manager;
    StopServiceRunnable(ScreenCaptureManager mgr) { manager = mgr; }
    @Override public final void run() {
        // The service is stopped through an intent of its action, within this app.
        Intent intent = new Intent("com.galmeto.kkplugin.screen.ScreenCaptureService").setPackage(manager.context.getPackageName());
        manager.context.stopService(intent);
    }
}
