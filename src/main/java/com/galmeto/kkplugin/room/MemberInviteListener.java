/*
 * Listener given to the room widget for a member clicked in the strip. It reaches the controller
 * through the parent RoomMemberListener. Selecting a user shows their info without touching the
 * popup, dismiss and paging do nothing, and status queries go out only when a messenger is set.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkplugin.message.MessageBuilder;

final class MemberInviteListener implements VertMemberGrid.GridListener {
    
    final RoomMemberListener parentListener;
    
    MemberInviteListener(RoomMemberListener parent) {
        parentListener = parent;
    }

    public final void onDismiss() {
    }

    public final void onRequestPage(int position, int total) {

    }

    public final void onUserSelected(UserProfile u) {
        ((ChatRoom)parentListener.owner.context).showUserInfo(u);
    }

    public final void onQueryUser(UserProfile u) {
        String request = MessageBuilder.userStatusMsg(u.getUserId());
        if (parentListener.owner.chatMessenger != null) {
            parentListener.owner.chatMessenger.sendMessage(request);
        }
    }
    
}
