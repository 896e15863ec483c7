package com.galmeto.game.room.namecard.personalvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

/**
 * Keeps the landscape controls' status line current: battery, clock and network icon.
 */
final class StatusBarReceiver extends BroadcastReceiver {
    final PersonalVideoControls controls;

    StatusBarReceiver(PersonalVideoControls controls) {
        this.controls = controls;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            PersonalVideoControls.updateBattery(controls, status, scale > 0 ? level * 100 / scale : level);
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            controls.updateClock();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            controls.updateNetworkIcon();
        }
    }
}
