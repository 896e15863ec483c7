package com.galmeto.game.room.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The service that MainActivity starts to watch whether the app is in front: its poller tells the
 * app every three seconds, as a broadcast, whether this package's process is in the foreground with
 * the screen unlocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameAppStatusServiceTest {

    private final List<Boolean> states = new ArrayList<Boolean>();

    private boolean nextState() throws InterruptedException {
        int seen = states.size();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (states.size() > seen) {
                return states.get(seen);
            }
            Thread.sleep(50);
        }
        fail("no app status broadcast");
        return false;
    }

    @Test
    public void pollerReportsForegroundOnlyForThisProcessInFrontAndUnlocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getBooleanExtra("isForeground", false));
            }
        }, new IntentFilter("com.galmeto.game.room.util.Game.AppStatusBroadscast"));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.processName = app.getPackageName();
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(me);
        Shadows.shadowOf(am).setProcesses(processes);

        ServiceController<GameAppStatusService> service =
                Robolectric.buildService(GameAppStatusService.class).create().startCommand(0, 1);
        try {
            assertEquals(true, nextState());

            // the screen locks: the app no longer counts as in front
            Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
                    .setinRestrictedInputMode(true);
            assertEquals(false, nextState());
        } finally {
            // its poller ends with it, and tells no later test's receivers that the app is behind
            service.destroy();
        }
    }
}
