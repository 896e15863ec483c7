/*
 * Click handler for the buy button of the tag-2 force-exit dialog: it dismisses the dialog, opens
 * the VIP shop for the user id through openVipShop with type 0, then finishes the activity held as
 * context.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class BelongsDialogClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final long userId;

    BelongsDialogClickListener(Dialog dialog, Context context, long userId) {
        this.dialog = dialog;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        RoomDialogUtils.openVipShop((Activity) context, userId, 0);
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
