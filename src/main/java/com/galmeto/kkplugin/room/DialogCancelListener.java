/*
 * When the dialog it is attached to is cancelled, asks the shared ConnectionManager to cancel the
 * DownloadItem given at construction.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;

final class DialogCancelListener implements DialogInterface.OnCancelListener{
	final RoomPosterActivity activity;
	final DownloadItem item;

    DialogCancelListener(RoomPosterActivity activity, DownloadItem item){
        this.activity = activity;
        this.item = item;
    }
	
	@Override
	public final void onCancel(DialogInterface dialog) {
        ConnectionManager.getInstance().cancel(item);
	}
}
