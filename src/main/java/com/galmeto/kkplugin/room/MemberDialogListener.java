/*
 * Handles events from the member list panel that the controller creates: it dismisses the ChatRoom
 * popup, shows a picked user's info, and requests a user's status. Unlike the grid's listener, it
 * sends no range queries.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkplugin.message.MessageBuilder;

final class MemberDialogListener implements VertMemberGrid.GridListener {
    
    final RoomMemberController owner;
    
    MemberDialogListener(RoomMemberController owner) {
        this.owner = owner;
    }

    public final void onDismiss() {
        if (((ChatRoom)owner.context).getPopup() != null) {
            ((ChatRoom)owner.context).getPopup().dismiss();
        }
    }

    /**
     * Page requests from this panel are ignored and send nothing.
     */
    public final void onRequestPage(int position, int total) {
        
    }

    public final void onUserSelected(UserProfile u) {
        if (((ChatRoom)owner.context).getPopup() != null) {
            ((ChatRoom)owner.context).getPopup().dismiss();
        }
        
        ((ChatRoom)owner.context).showUserInfo(u);
    }

    /**
     * Status requests need a messenger; before setChatMessenger supplies one, they are skipped
     * without notice.
     */
    public final void onQueryUser(UserProfile u) {
        String request = MessageBuilder.userStatusMsg(u.getUserId());
        if (owner.chatMessenger != null) {
            owner.chatMessenger.sendMessage(request);
        }
    }
    
}
