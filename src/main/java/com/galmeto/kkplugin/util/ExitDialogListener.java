/*
 * Handles the exit dialog's button. It can end the host Activity or Service, then it shuts the
 * plugin manager down, sends AppMessage 2036 through MessageDispatcher and clears
 * PluginUtil.dialogShowing.
 */
package com.galmeto.kkplugin.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

final class ExitDialogListener implements DialogInterface.OnClickListener {

    final boolean finishHost;
    final Context context;

    ExitDialogListener(boolean finishHost, Context context) {
        this.finishHost = finishHost;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // When finishHost is false or the context is null, only this step is skipped; the
        // shutdown, the message and the flag reset below run on every click, and the dialog is not
        // dismissed here.
        if (finishHost && context != null) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else if (context instanceof Service) {
                ((Service) context).stopSelf();
            }
        }

        com.galmeto.kkplugin.PluginManager.getInstance().shutdown();
        MessageDispatcher.getInstance().send(new AppMessage(2036, 0, 0, null, null, null));
        PluginUtil.dialogShowing = false;
    }

}
