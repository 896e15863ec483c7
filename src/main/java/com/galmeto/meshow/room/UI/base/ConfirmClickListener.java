/*
 * Handles a dialog button press for one list position fixed at construction: it calls isFalseFlag
 * on the room fragment, dismisses the dialog, then opens the shop URL for the fragment's room id
 * and that position.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final AbstractRoomFragment.MainHandler holder;

    final AbstractRoomFragment panel;

    final int position;

    ConfirmClickListener(AbstractRoomFragment.MainHandler holder, AbstractRoomFragment r, int pos) {
        this.holder = holder;
        this.panel = r;
        position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new ConfirmClickHolder(this, dialog);
        panel.isFalseFlag();
        dialog.dismiss();
        panel.openShopUrl(panel.mRoomId, position);
    }
}
