/*
 * Opens a room widget for the member tagged on a clicked rank-list view, wiring its events back
 * through AdapterGridListener.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.RoomMember;

final class MemberViewClickListener implements View.OnClickListener {
    final BangRankPanel.BangRankAdapter adapter;

    MemberViewClickListener(BangRankPanel.BangRankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Views not tagged with a RoomMember are ignored, so they open nothing.
        if (v.getTag() == null || !(v.getTag() instanceof RoomMember)) {
            return;
        }
        RoomMember logMember = (RoomMember) v.getTag();
        RoomDialogUtil.showRoomWidget(adapter.context, logMember,
                adapter.getPanel().userId, new AdapterGridListener(this));
    }
}
