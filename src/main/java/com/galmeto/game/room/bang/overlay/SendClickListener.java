/*
 * On click, always dismisses the owner's panel first. It then shows the registration layout to a
 * guest, or opens the payment methods for the current room when logged in.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;

final class SendClickListener implements android.view.View.OnClickListener {
    final BangRoomFragment owner;

    SendClickListener(BangRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.panel.dismiss();
        if (!this.owner.loggedIn) {
            this.owner.showRegLayout();
        } else {
            com.galmeto.kkcommon.util.CommonUtil.openPaymentMethods(this.owner.getRoomActivity(), this.owner.roomId);
        }
    }
}
