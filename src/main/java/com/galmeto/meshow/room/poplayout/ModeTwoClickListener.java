/*
 * Retry handler for the second list: it requests game room info for the popup's roomId with mode
 * 2, then hides the second list's progress view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.room.http.HttpManager;

final class ModeTwoClickListener implements View.OnClickListener {
    ModeTwoClickListener(MatchMessageHandler owner) {
        this.owner = owner;
    }

    final MatchMessageHandler owner;

    @Override
    public final void onClick(View v) {
        HttpManager.getInstance().getGameRoomInfo(owner.owner.roomId, 2);
        owner.owner.secondProgress.hideAll();
    }

}
