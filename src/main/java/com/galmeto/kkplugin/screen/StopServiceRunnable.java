package com.galmeto.kkplugin.screen;

import android.content.Intent;

final class StopServiceRunnable implements Runnable {
    final ScreenCaptureManager manager;
    StopServiceRunnable(ScreenCaptureManager mgr) { manager = mgr; }
    @Override public final void run() {
        // The service is stopped through an intent that carries only an action string.
        Intent intent = new Intent("com.galmeto.kkplugin.screen.ScreenCaptureService");
        manager.context.stopService(intent);
    }
}
