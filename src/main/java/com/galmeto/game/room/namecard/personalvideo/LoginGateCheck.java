/*
 * Login gate that ControlsChatClickListener hands to CommentInputView. check returns true when a
 * user token is stored; otherwise it asks the controls' login prompt listener, if set, to act and
 * returns false.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.GameRoomBase;

final class LoginGateCheck implements GameRoomBase.RoomCheck {
    final ControlsChatClickListener owner;

    LoginGateCheck(ControlsChatClickListener owner) {
        this.owner = owner;
    }


    @Override
    public final boolean check() {
        boolean isLogined = true;
        if (TextUtils.isEmpty(GameSettings.getInstance().getUserToken())) {
            isLogined = false;
            if (owner.owner.loginPromptListener != null) {
                owner.owner.loginPromptListener.onPlaybackChanged();
            }
        }
        return isLogined;
    }
}
