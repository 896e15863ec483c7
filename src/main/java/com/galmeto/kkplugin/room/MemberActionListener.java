/*
 * Reacts to events from the full member grid: it dismisses the ChatRoom popup, shows a chosen
 * user's info, and sends page or user-status requests through the controller's messenger. Every
 * popup and info call casts the controller's context to ChatRoom, so the controller must be
 * created inside a ChatRoom.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkplugin.message.MessageBuilder;

final class MemberActionListener implements VertMemberGrid.GridListener {
    
    final RoomMemberController owner;
    
    MemberActionListener(RoomMemberController owner) {
        this.owner = owner;
    }

    public final void onDismiss() {
        if (((ChatRoom)owner.context).getPopup() != null) {
            ((ChatRoom)owner.context).getPopup().dismiss();
        }
    }

    /**
     * The range query is built from position and action; if setChatMessenger has not supplied a
     * messenger yet, the request is dropped.
     */
    public final void onRequestPage(int position, int action) {
        String request = MessageBuilder.rangeQueryMsg(position, action);
        if (owner.chatMessenger != null) {
            owner.chatMessenger.sendMessage(request);
        }
    }

    /**
     * An open popup is dismissed before the user info is shown.
     */
    public final void onUserSelected(UserProfile u) {
        if (((ChatRoom)owner.context).getPopup() != null) {
            ((ChatRoom)owner.context).getPopup().dismiss();
        }
        
        ((ChatRoom)owner.context).showUserInfo(u);
    }

    public final void onQueryUser(UserProfile u) {
        String request = MessageBuilder.userStatusMsg(u.getUserId());
        if (owner.chatMessenger != null) {
            owner.chatMessenger.sendMessage(request);
        }
    }
    
}
