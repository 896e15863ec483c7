/*
 * Handles the gift panel's recharge click: a user who is not logged in gets the registration
 * layout, and a logged-in user gets the payment methods for the current room.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class RetryClickListener implements View.OnClickListener {
    final GameRoomFragment room;
    RetryClickListener(GameRoomFragment room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        if(!room.loggedIn)
            room.showRegLayout();
        else{
            CommonUtil.openPaymentMethods(
                    room.getRoomActivity(), room.roomId);
        }
    }
}
