/*
 * Dialog button handler that ends its context: an activity is finished and a service is stopped. A
 * null or other context is left alone.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;

final class StopContextClickListener implements DialogInterface.OnClickListener {
    
    final Context context;
    
    StopContextClickListener(Context context) {
        this.context = context;
    }

    /**
     * The dialog and button index are ignored; every button gives the same result.
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else if (context instanceof Service) {
                ((Service) context).stopSelf();
            }
        }
    }
}
