/*
 * Tracks process-wide app state for the common module: a lifecycle code, started and login flags,
 * and two parallel records of open activities, the Activity objects in a list and their simple
 * class names on a stack. addActivity and removeActivity keep both records in step, and
 * getTopActivityName reads the top of the name stack. onCreate initialises configuration and then
 * publishes the singleton.
 */
package com.galmeto.kkcommon;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.galmeto.kkcommon.config.ConfigRegistry;
import com.galmeto.kkcommon.util.RoomFilterConfig;

import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.Stack;

/**
 * Application ,在清单文件中起作用,最先执行
 *
 */
public class KKCommonApplication extends Application {

    /**
     * Lifecycle code read by the is* checks: 1 is active (the default), 4 is suspended, and 2 or 8
     * is stopped; any other value makes all three checks false.
     */
    int appState = 1;
    /**
     * Null until onCreate assigns it, which happens after ConfigRegistry.init(), so getInstance()
     * returns null to any code that runs before that point.
     */
    static KKCommonApplication instance;
    LinkedList<Activity> activities = new LinkedList<Activity>();
    Stack<String> activityNames = new Stack<String>();
    boolean started = false;
    private boolean loggedIn;

    public static KKCommonApplication getInstance() {
        return instance;
    }

    public final void setAppState(int appState) {
        this.appState = appState;
    }


    /**
     * The name is pushed before the object is stored, and removeActivity undoes both, so each add
     * has to be paired with one remove to keep the list and the stack aligned.
     */
    public final void addActivity(Activity activity) {
        pushActivityName(activity.getClass().getSimpleName());
        activities.add(activity);
    }

    public final void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final void pushActivityName(String name) {
        // keep a single KKRoomActivity entry on the stack
        if(name.contains("KKRoomActivity"))
            removeActivityName(name);

        Log.d("", "fromwhere push" + name);


        // Example: with [Main, KKRoomActivity, Gift] on the stack, pushing KKRoomActivity first
        // removes index 1 and then pushes, leaving [Main, Gift, KKRoomActivity]; any other name is
        // pushed even if it is already present.
        activityNames.push(name);
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void removeActivity(Activity activity) {
        removeActivityName(activity.getClass().getSimpleName());
        activities.remove(activity);
    }

    /**
     * Drops only the last match, which is the top-most entry, not the bottom-most one.
     */
    public final void removeActivityName(String name) {
        Log.d("", "fromwhere remove" + name);
        int index = activityNames.lastIndexOf(name);
        if (index >= 0)
            activityNames.remove(index);
    }

    public final boolean isActive() {
        return appState == 1;
    }

    public final boolean isSuspended() {
        return appState == 4;
    }

    public final boolean isStopped() {
        return appState == 2 || appState == 8;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final void finishAllActivities() {
        // Only finish() is called here; entries stay in the list until removeActivity drops them.
        if (activities.size() > 0) {
            for (final Activity activity : activities) {
                activity.finish();
            }
        }
    }

    public final boolean isRoomActivityTop() {
        return getTopActivityName().contains("KKRoomActivity");
    }

    public final String getTopActivityName() {
        // An empty stack gives "", so isRoomActivityTop returns false instead of failing on peek.
        String className = "";
        try {
            className = activityNames.peek();
        } catch (final EmptyStackException e) {
        }

        return className;
    }
    public final boolean isStarted() {
        return this.started;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigRegistry.init();
        instance = this;
        RoomFilterConfig.init(this).loadRawProperties("kk");

    }
}
