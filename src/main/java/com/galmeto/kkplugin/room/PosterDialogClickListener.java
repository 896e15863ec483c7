/*
 * Dialog button handler. If the activity's share is not ready, it opens the chat room at once.
 * Otherwise it only sets pendingReturn and opens nothing.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class PosterDialogClickListener implements DialogInterface.OnClickListener{
	final RoomPosterActivity activity;

    PosterDialogClickListener(RoomPosterActivity activity){
        this.activity = activity;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(!activity.isShareReady())
        {
            activity.openChatRoom();
        } else
        {
        	activity.pendingReturn = true;
        }
	}
}
