/*
 * Dialog button handler that ends its context: an activity is finished and a service is stopped.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;

final class FinishContextClickListener implements DialogInterface.OnClickListener {
    
    final Context context;
    
    FinishContextClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // A null context makes the click a no-op.
        if (context != null) {
            // Activity is checked before Service; a context that is neither is left running.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else if (context instanceof Service) {
                ((Service) context).stopSelf();
            }
        }
    }
}
