/*
 * Finishes the dialog's host when the dialog is cancelled, for example by a back press.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.util.DebugLog;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    
    final Context context;
    
    CancelFinishListener(Context context){
        this.context = context;
    }
    
    /**
     * The context is cast without a check, so it must be an Activity or this throws
     * ClassCastException.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        DebugLog.logVerbose(RoomDialogUtil.TAG, "onCancel");
        ((Activity) context).finish();
    }
}
