/*
 * Stops the poster upload when the user cancels its progress dialog, by passing
 * ConnectionManager.cancel the same DownloadItem that was queued in onActivityResult.
 * getProgressDialog makes the dialog cancellable only because this listener is given.
 */
package com.galmeto.kkplugin.apply;

import android.content.DialogInterface;

import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.util.DebugLog;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ApplyLiveActivity activity;
    final DownloadItem request;

    ProgressCancelListener(ApplyLiveActivity activity, DownloadItem request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DebugLog.logInfo(activity.logTag, " ==>ProgressDialog onCancel");
        ConnectionManager.getInstance().cancel(request);
    }
}
