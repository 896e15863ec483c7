/*
 * Handles the member strip's callbacks for VertRoomFragment. The action loads the rank panel into
 * the popup panel and shows it at the bottom. A member tap opens a user card whose callbacks go
 * through a new UserCardListener.
 */
package com.galmeto.game.room.bang.vert;

import android.view.Gravity;

import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.RoomMember;

final class MemberClickListener implements RoomMemberHlist.MemberListListener {
    final VertRoomFragment owner;

    MemberClickListener(VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        ((PopupPanel) this.owner.panel).configure(this.owner.rankPanel);
        this.owner.panel.showAtGravity(Gravity.BOTTOM);
    }

    @Override
    public final void onMemberClick(RoomMember member) {
        // Unlike the card opened from InfoPanelListener, this one is not kept on the fragment.
        RoomDialogUtil.showRoomWidget(this.owner.getRoomActivity(), member, this.owner.getRoomId(), new UserCardListener(this));
    }
}
