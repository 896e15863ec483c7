/*
 * Opens a room widget for the member behind a tapped avatar in the member grid, routing the
 * widget's callbacks through AvatarUserListener.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.RoomMember;

final class AvatarClickListener implements View.OnClickListener {
    final VertMemberGrid.MemberAdapter owner;

    AvatarClickListener(VertMemberGrid.MemberAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // getView tags each member row's avatar with that member; a click on an avatar without a
        // RoomMember tag does nothing.
        if (v.getTag() == null || !(v.getTag() instanceof RoomMember)) {
            return;
        }
        RoomMember logMember = (RoomMember) v.getTag();
        RoomDialogUtil.showRoomWidget(owner.context, logMember,
                owner.getGrid().userId, new AvatarUserListener(this));
    }
}
