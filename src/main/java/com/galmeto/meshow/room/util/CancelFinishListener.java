/*
 * Cancel listener for the default force-exit dialog: when that dialog is cancelled, by a back
 * press for instance, it logs under the shared room tag and finishes the activity held as context.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.util.DebugLog;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    final Context context;

    CancelFinishListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DebugLog.logVerbose(RoomDialogUtils.TAG, "onCancel");
        ((Activity) context).finish();
    }
}
