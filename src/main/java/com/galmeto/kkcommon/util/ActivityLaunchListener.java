/*
 * Handles a dialog button click by closing the dialog, then building an intent for the stored room
 * and launching it through CommonUtil. Room id, room type, from type and extra string are fixed at
 * construction and passed on unchanged.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class ActivityLaunchListener implements DialogInterface.OnClickListener {

    final long roomId;
    final int roomType;
    final int fromType;
    final String extra;
    final Context context;

    ActivityLaunchListener(Context context, long roomId, int roomType, int fromType, String extra){
        this.context = context;
        this.roomId = roomId;
        this.roomType = roomType;
        this.fromType = fromType;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before the try, so the dialog closes even when a ClassNotFoundException from
        // building the intent skips the launch.
        dialog.dismiss();
        try {
            Intent intent = CommonUtil.buildRoomIntent(context, roomId, roomType, fromType, extra);
            CommonUtil.launchRoomIntent(context, intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
