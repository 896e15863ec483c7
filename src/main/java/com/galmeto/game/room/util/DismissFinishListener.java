/*
 * Finishes the host Activity when any dialog button using this listener is clicked; the index of
 * the clicked button is ignored.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener {
    
    final Context context;
    
    DismissFinishListener(Context context){
        this.context = context;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Does nothing when the context is null or is not an Activity.
        if (context != null && context instanceof Activity)
            ((Activity) context).finish();
    }
}
