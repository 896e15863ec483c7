/*
 * Same steps as the cancel listener: the dialog is dismissed first, then the host is ended with
 * finish for an Activity or stopSelf for a Service. Any other or null context keeps running, and
 * the button index is unused.
 */
package com.galmeto.kkplugin.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;

final class ConfirmCloseListener implements DialogInterface.OnClickListener {

    final Context context;

    ConfirmCloseListener(Context context) {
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
