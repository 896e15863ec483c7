/*
 * Handler for a button on a custom dialog: it dismisses the dialog, opens the VIP shop for roomId,
 * and then finishes the host.
 */
package com.galmeto.game.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class RoomEnterFinishListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;
    private final long roomId;
    
    RoomEnterFinishListener(Dialog dialog, Context context, long roomId){
        this.dialog = dialog;
        this.context = context;
        this.roomId = roomId;
    }
    
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The shop is opened before finish, while the activity is still running; the context must
        // be an Activity for this cast.
        RoomDialogUtil.openVipShop((Activity) context, roomId, 0);
        if (context != null && context instanceof Activity)
            ((Activity) context).finish();
    }
}
