package com.galmeto.kkplugin.apply;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The ID card scan's main-thread handler: 2, a photo was taken (kept in GameDataManager), opens
 * the photo's check.
 */
final class ScanHandler extends Handler {
    final ApplyIdentityScanActivity activity;

    ScanHandler(ApplyIdentityScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 2) {
            activity.startActivity(new Intent(activity, ApplyIdentitySureActivity.class));
        }
    }
}
