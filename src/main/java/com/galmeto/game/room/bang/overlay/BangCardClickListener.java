/*
 * Opens the name card for the user in the panel's current roomInfo when the portrait is tapped.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class BangCardClickListener implements View.OnClickListener {

    final BangCard panel;

    BangCardClickListener(BangCard panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing before setRoomInfo has supplied info and after destroy.
        if (panel.roomInfo != null)
            CommonUtil.openNameCard(panel.host.getRoomActivity(), panel.roomInfo.getUserId(), true, false);
    }

}
