/*
 * Dialog button handler that finishes the given activity, whatever dialog or button index is
 * passed in.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    
    final Activity activity;
    
    FinishActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
