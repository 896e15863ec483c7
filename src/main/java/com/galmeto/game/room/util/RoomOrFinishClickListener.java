/*
 * Handler for a button on a custom dialog, with three outcomes checked in order: a non-empty url
 * opens RoomActivities for that url and room id; otherwise type 19 opens login for roomId;
 * anything else finishes the host.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.room.RoomActivities;
import com.galmeto.kkcommon.util.CommonUtil;

final class RoomOrFinishClickListener implements View.OnClickListener {
    
    private final Dialog dialog;
    private final Context context;
    private final CharSequence url;
    private final long roomId;
    private final int type;
    
    RoomOrFinishClickListener(Dialog dialog, Context context, CharSequence url, long roomId, int type){
        this.dialog = dialog;
        this.context = context;
        this.url = url;
        this.roomId = roomId;
        this.type = type;
    }
    
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The cast happens up front, so the context must be an Activity even when only the login
        // branch runs.
        Activity activity = (Activity) context;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, RoomActivities.class);
            intent.putExtra("url", url);
            intent.putExtra("roomid", roomId);
            activity.startActivityForResult(intent, 2);
        } else if(type == 19) {
            CommonUtil.openLogin(context, roomId);
        } else {
            activity.finish();
        }
    }
}
