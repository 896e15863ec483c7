/*
 * Retry handler for the first list: it requests game room info for the popup's roomId with mode 1,
 * then hides the first list's progress view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.room.http.HttpManager;

final class ModeOneClickListener implements View.OnClickListener {
    ModeOneClickListener(MatchMessageHandler owner) {
        this.owner = owner;
    }

    final MatchMessageHandler owner;

    @Override
    public final void onClick(View v) {

        HttpManager.getInstance().getGameRoomInfo(owner.owner.roomId, 1);
        owner.owner.firstProgress.hideAll();
    }

}
