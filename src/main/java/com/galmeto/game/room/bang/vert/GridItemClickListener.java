/*
 * Opens a room widget for the member in a tapped grid row, with GridUserListener relaying the
 * widget's events to the grid's listener.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.RoomMember;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final VertMemberGrid owner;

    GridItemClickListener(VertMemberGrid owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoomMember logMember = owner.adapter.getMember(position);
        // getMember returns null past the loaded members, so a tap on the trailing loading or
        // footer row opens nothing.
        if (logMember != null) {
            RoomDialogUtil.showRoomWidget(owner.context, logMember,
                    owner.userId, new GridUserListener(this));
        }
    }
}
