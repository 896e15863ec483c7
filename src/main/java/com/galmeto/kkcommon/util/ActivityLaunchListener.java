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

    ActivityLaunchListener(Context c, long rId, int rt, int f, String e){
        context = c;
        roomId = rId;
        roomType = rt;
        fromType = f;
        extra = e;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before launching. A ClassNotFoundException while building the
        // intent is only logged, and no room is opened.
        dialog.dismiss();
        try {
            Intent intent = CommonUtil.buildRoomIntent(context, roomId, roomType, fromType, extra);
            CommonUtil.launchRoomIntent(context, intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
