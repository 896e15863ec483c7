/*
 * Handler for a button on a custom dialog. After dismissing the dialog, it opens RoomActivities
 * for the given url and room id or, when no url is given, finishes the host activity.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.room.RoomActivities;

final class RoomEntryClickListener implements View.OnClickListener {
    
    private final Dialog dialog;
    private final Context context;
    private final CharSequence url;
    private final long roomId;
    
    RoomEntryClickListener(Dialog dialog, Context context, CharSequence url, long roomId){
        this.dialog = dialog;
        this.context = context;
        this.url = url;
        this.roomId = roomId;
    }
    
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The context must be an Activity, since both branches need one and the cast throws
        // otherwise.
        Activity activity = (Activity) context;
        // TextUtils.isEmpty treats null as empty, so a null url also leads to finish.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, RoomActivities.class);
            intent.putExtra("url", url);
            intent.putExtra("roomid", roomId);
            // Request code 2 is the value the host's onActivityResult receives for this launch.
            activity.startActivityForResult(intent, 2);
        } else {
            activity.finish();
        }
    }
}
