/*
 * Manifest broadcast entry point that initializes ReceiverManager on first use and then forwards
 * every broadcast to it. The receiver list comes from this component's own meta-data entry named
 * receivers.
 */
package com.galmeto.kkplugin.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.galmeto.receiveapi.ReceiverManager;

public class BaseBroadcastReceiver extends BroadcastReceiver {
    private String receivers;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Initialization runs only while ReceiverManager reports itself uninitialized, so later
        // broadcasts skip the package lookup.
        if (!ReceiverManager.getInstance().isInited()) {
            ComponentName componentName = new ComponentName(context, BaseBroadcastReceiver.class);
            try {
                PackageManager packageManager = context.getPackageManager();
                ActivityInfo activityInfo = packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
                receivers = activityInfo.metaData.getString("receivers");
            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup fails, receivers keeps its previous value, null on a fresh
                // instance, and init still runs with it.
                e.printStackTrace();
            }
            ReceiverManager.getInstance().init(receivers);
        }
        ReceiverManager.getInstance().onReceive(context, intent);
    }
}
