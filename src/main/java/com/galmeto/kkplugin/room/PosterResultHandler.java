/*
 * Handles a message whose obj is a Photo. It dismisses the activity's progress dialog if it is
 * showing, then records the photo's URLs as described below.
 */
package com.galmeto.kkplugin.room;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkplugin.PluginManager;

final class PosterResultHandler extends Handler{
	final RoomPosterActivity activity;

    PosterResultHandler(RoomPosterActivity activity){
        this.activity = activity;
    }
	
	@Override
	public final void handleMessage(Message msg){
        super.handleMessage(msg);

        if(activity.progressDialog != null && activity.progressDialog.isShowing())
        {
            activity.progressDialog.dismiss();
        }
        // msg.obj must be a non-null Photo. Any other object throws ClassCastException, and null
        // fails at getPhotoUrl.
        Photo photo = (Photo)msg.obj;
        // The photo URL is stored in GameSettings as the room's poster; the thumb is reused for
        // the contact and portrait.
        GameSettings.getInstance().setPosterUrl(photo.getPhotoUrl());
        ContactManager.getInstance().updateContact(GameSettings.getInstance().getUserId(), photo.getThumbUrl(), null);
        PluginManager.getInstance().setPortraitUrl(photo.getThumbUrl());
	}
}
