/*
 * Dialog button handler that finishes the held activity on any button press.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishIfActivityClickListener implements DialogInterface.OnClickListener {
    
    final Activity activity;
    
    FinishIfActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // A null activity turns the click into a no-op instead of a NullPointerException.
        if (activity != null && activity instanceof Activity) {
            activity.finish();
        }
    }
}
