/*
 * Handles the member strip. Show-all puts the controller's grid into the ChatRoom popup at the
 * bottom, and a click on one member opens the room widget for that member with the signed-in
 * user's id.
 */
package com.galmeto.kkplugin.room;

import android.view.Gravity;

import com.galmeto.game.room.bang.vert.RoomMemberHlist;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkplugin.PluginManager;

final class RoomMemberListener implements RoomMemberHlist.MemberListListener {
    
    final RoomMemberController owner;
    
    RoomMemberListener(RoomMemberController owner) {
        this.owner = owner;
    }

    public final void onShowAllMembers() {
        ((ChatRoom)owner.context).getPopup().setContent(owner.memberGrid);
        ((ChatRoom)owner.context).getPopup().show(Gravity.BOTTOM);
    }

    public final void onMemberClick(RoomMember u) {
        // The widget gets a MemberInviteListener, so its user and status actions come back to this
        // controller.
        RoomDialogUtil.showRoomWidget(owner.context, u, PluginManager.getInstance().getUserId(), new MemberInviteListener(RoomMemberListener.this));
    }
    
}
