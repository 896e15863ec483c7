package com.galmeto.game.room.bang.overlay;

import android.view.View;

import com.galmeto.game.room.util.RoomDialogUtil;

final class BangCardClickListener implements View.OnClickListener {

    final BangCard panel;

    BangCardClickListener(BangCard panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.roomInfo != null)
            RoomDialogUtil.showProfile(panel.host.getRoomActivity(), panel.roomInfo.getUserId());
    }

}
