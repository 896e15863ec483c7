/*
 * Click handler that dismisses its dialog and then, if an intent was supplied, starts it for a
 * result from the context activity.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class IntentResultClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Intent intent;
    final int requestCode;
    final Context context;

    IntentResultClickListener(Dialog dialog, Intent intent, int requestCode, Context context) {
        this.dialog = dialog;
        this.intent = intent;
        this.requestCode = requestCode;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // Dismissal comes first, so the dialog closes even when there is no intent to start.
        dialog.dismiss();

        DebugLog.logVerbose(RoomDialogUtils.TAG, "okIntent:" + this.intent);
        DebugLog.logVerbose(RoomDialogUtils.TAG, "reqCode:" + this.requestCode);
        // A null intent makes the click a plain dismiss.
        if (this.intent != null) {
            // The context must be an Activity here; the result comes back to that activity's
            // onActivityResult, tagged with requestCode.
            Activity activity = (Activity) context;
            activity.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
