/*
 * Dialog button handler that finishes its context only when that context is an Activity. A
 * Service, any other context, or null leaves the click without effect.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;

final class StopContextOrFinishClickListener implements DialogInterface.OnClickListener {
    
    final Context context;
    
    StopContextOrFinishClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The outer test already limits this to activities, so only the finish branch below can
        // run.
        if (context != null && context instanceof Activity) {
            if (context != null) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                } else if (context instanceof Service) {
                    ((Service) context).stopSelf();
                }
            }
        }
    }
}
