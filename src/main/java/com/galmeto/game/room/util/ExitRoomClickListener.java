/*
 * On a dialog button click, opens the VIP shop with room id 0 and then finishes the host; the
 * context must be an Activity, since both calls cast it.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitRoomClickListener implements DialogInterface.OnClickListener {
    
    final Context context;
    
    ExitRoomClickListener(Context context){
        this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RoomDialogUtil.openVipShop((Activity) context, 0L, 0);
        ((Activity) context).finish();
    }
}
