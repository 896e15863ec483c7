/*
 * Dialog button listener that finishes the host Activity on any button; it does the same as
 * DismissFinishListener.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    
    final Context context;
    
    FinishActivityListener(Context context){
        this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null or non-Activity context makes the click a no-op.
        if (context != null && context instanceof Activity)
            ((Activity) context).finish();
    }
}
