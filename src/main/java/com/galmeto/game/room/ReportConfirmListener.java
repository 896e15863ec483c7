/*
 * Dialog confirm handler that first closes the dialog and then opens the payment methods screen
 * for the room's id.
 */
package com.galmeto.game.room;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.CommonUtil;

final class ReportConfirmListener implements DialogInterface.OnClickListener {

    final GameRoomBase room;

    ReportConfirmListener(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonUtil.openPaymentMethods(room.getRoomActivity(), room.roomId);
    }
}
