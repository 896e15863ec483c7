/*
 * Dismisses the dialog, then finishes the context if it is an Activity or stops it if it is a
 * Service. A null or other kind of context only loses the dialog, and the pressed button is
 * ignored.
 */
package com.galmeto.kkplugin.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;

final class CancelCloseListener implements DialogInterface.OnClickListener {

    final Context context;

    CancelCloseListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else if (context instanceof Service) {
                ((Service) context).stopSelf();
            }
        }

    }
}
