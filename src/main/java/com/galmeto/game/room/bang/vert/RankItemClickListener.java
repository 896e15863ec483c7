/*
 * Opens a room widget for the member in a tapped rank row and relays the widget's events through
 * RankGridListener.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.RoomMember;

final class RankItemClickListener implements AdapterView.OnItemClickListener {
    final BangRankPanel owner;

    RankItemClickListener(BangRankPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoomMember logMember = owner.adapter.getMember(position);
        // A row for which the panel's adapter yields no member opens nothing.
        if (logMember != null) {
            RoomDialogUtil.showRoomWidget(owner.context, logMember,
                    owner.userId, new RankGridListener(this));
        }
    }
}
