/*
 * Click handler for a button on a custom dialog: it dismisses the dialog, then finishes the host
 * if the host is an Activity.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class FinishActivityClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;
    
    FinishActivityClickListener(Dialog dialog, Context context){
        this.dialog = dialog;
        this.context = context;
    }
    
    @Override
    public final void onClick(View view) {
        // Dismissing first closes the dialog window before its host activity is finished.
        dialog.dismiss();
        if (context != null && context instanceof Activity)
            ((Activity) context).finish();
    }
}
