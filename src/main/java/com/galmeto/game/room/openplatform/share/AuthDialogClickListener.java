/*
 * Posts message 1 to the activity's handler when the authorization prompt's positive button is
 * pressed, so ShareMessageHandler runs the step for the current authMode.
 */
package com.galmeto.game.room.openplatform.share;

import android.content.DialogInterface;
import android.os.Message;

final class AuthDialogClickListener implements DialogInterface.OnClickListener {
    final ShareActivity activity;

    AuthDialogClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Message msg = activity.handler.obtainMessage(1);
        activity.handler.sendMessage(msg);
    }
}
