/*
 * Dialog button listener that enters the room of targetId through CommonUtil.enterRoomChecked,
 * passing the fixed arguments 2, 1 and null.
 */
package com.galmeto.game.room.util;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.util.CommonUtil;

final class GiftSendClickListener implements DialogInterface.OnClickListener {
    
    final Context context;
    final long targetId;
    
    GiftSendClickListener(Context context, long targetId) {
        this.context = context;
        this.targetId = targetId;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CommonUtil.enterRoomChecked(context, targetId, 2, 1, null);
    }
}
