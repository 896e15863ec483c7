/*
 * Closes a dialog when its button is pressed; the float view passed in is kept in a field but
 * onClick does not read it.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(RedPacketFloatView redPacketFloatView) {
        this.floatView = redPacketFloatView;
    }

    final RedPacketFloatView floatView;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
