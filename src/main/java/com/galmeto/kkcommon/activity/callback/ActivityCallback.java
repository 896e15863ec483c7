package com.galmeto.kkcommon.activity.callback;

import android.app.Activity;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.ActivityLifecycleCallback;

/**
 * Default lifecycle handling of the base activities: the activity joins the application's list on
 * create (so finishAllActivities reaches it) and leaves it on destroy.
 */
public class ActivityCallback implements ActivityLifecycleCallback {
    protected final Activity activity;

    public ActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResume() {
    }

    @Override
    public void handleCreate() {
        if (KKCommonApplication.getInstance() != null) {
            KKCommonApplication.getInstance().addActivity(activity);
        }
    }

    @Override
    public void handleDestroy() {
        if (KKCommonApplication.getInstance() != null) {
            KKCommonApplication.getInstance().removeActivity(activity);
        }
    }

    @Override
    public void handleBackPressed() {
    }
}
