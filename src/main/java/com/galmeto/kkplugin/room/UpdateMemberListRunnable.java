/*
 * Applies one page of room members from a parser on the handler's thread. A page starting at index
 * 0 replaces the strip's members, room owner included. The owner's entry is then removed from a
 * copy, which goes to the grid with the start index and the user and guest counts. The grid is
 * updated only while the ChatRoom popup is open and showing it.
 */
package com.galmeto.kkplugin.room;

import java.util.ArrayList;

import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.kkcommon.model.RoomMember;

final class UpdateMemberListRunnable implements Runnable {
    
    final RoomMemberController owner;
    final RoomMemParser source;
    
    UpdateMemberListRunnable(RoomMemberController owner, RoomMemParser source) {
        this.owner = owner;
        this.source = source;
    }
    
    public final void run() {
        int users = source.getUserCount();
        int guests = source.getGuestCount();
        
        @SuppressWarnings("unchecked")
        ArrayList<RoomMember> members = (ArrayList<RoomMember>) source.getUsers().clone();
        if (members != null) {
            if (source.getStartIndex() == 0) {
                // Only the first page feeds the strip; later pages leave it as it is.
                owner.memberHList.setMembers(members);
            }
            for (int i = 0; i < members.size(); i++) {
                // This runs after the strip update, so the strip still lists the owner while the
                // grid does not; only the first match is removed.
                if (members.get(i).getUserId() == owner.roomId) {
                    members.remove(i);
                    break;
                }
            }
        } else {
            return;
        }
        
        // Pages that arrive while the popup is closed or shows other content are dropped, not
        // queued.
        boolean gridShown = ((ChatRoom)owner.context).getPopup().isShowing();
        if (gridShown && ((ChatRoom)owner.context).getPopup().getContentView() instanceof VertMemberGrid) {
            owner.memberGrid.updateMembers(members, source.getStartIndex(), users, guests);
        }
    }
    
}
