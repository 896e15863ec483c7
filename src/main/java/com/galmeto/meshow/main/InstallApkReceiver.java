/*
 * Answers a broadcast by queuing an InstallApkTask, built from this receiver and the context, on a
 * background thread so the work stays off the thread that calls onReceive.
 */
package com.galmeto.meshow.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.galmeto.kkcommon.StoragePaths;

public class InstallApkReceiver extends BroadcastReceiver {

    static final String apkFileName = StoragePaths.downloadDir + "91hiapk_AndroidPhone_1007026b.apk";
    private static Handler backgroundHandler;
    static {
        // One thread is started per process at class load and is never quit, so tasks from every
        // broadcast run one after another on it.
        HandlerThread thread = new HandlerThread("Open browser download async");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null context the broadcast is ignored.
        if (context != null)
            backgroundHandler.post(new InstallApkTask(this, context));
    }

}
