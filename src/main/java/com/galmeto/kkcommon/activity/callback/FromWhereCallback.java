package com.galmeto.kkcommon.activity.callback;

import android.app.Activity;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * Also keeps the activity's name on top of the application's name stack while it is shown, so
 * getTopActivityName tells where the user came from.
 */
public class FromWhereCallback extends ActivityCallback {

    public FromWhereCallback(Activity activity) {
        super(activity);
    }

    @Override
    public void handleResume() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        if (app != null) {
            String name = activity.getClass().getSimpleName();
            app.removeActivityName(name);
            app.pushActivityName(name);
        }
    }
}
