/*
 * Click handler that dismisses the owner's panel first, then shows the registration layout to a
 * logged-out user or opens payment methods for the current room.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class SendClickListener implements View.OnClickListener {
    final VertRoomFragment owner;

    SendClickListener(VertRoomFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.panel.dismiss();
        if (!owner.loggedIn) {
            owner.showRegLayout();
        } else {
            CommonUtil.openPaymentMethods(owner.getRoomActivity(), owner.roomId);
        }
    }
}
