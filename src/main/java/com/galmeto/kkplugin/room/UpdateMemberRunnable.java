/*
 * Replaces the member at a position in the horizontal strip when run; postMemberUpdate posts it
 * only for a non-null member and a position of 0 or more.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.model.RoomMember;

final class UpdateMemberRunnable implements Runnable {
    
    final RoomMemberController owner;
    final RoomMember member;
    final int position;
    
    UpdateMemberRunnable(RoomMemberController owner, RoomMember mem, int pos) {
        this.owner = owner;
        member = mem;
        position = pos;
    }
    
    public final void run() {
        owner.memberHList.updateMember(member, position);
    }
    
}
