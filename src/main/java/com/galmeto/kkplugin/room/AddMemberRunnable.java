/*
 * Passes one room member to the horizontal member strip's addMember when run;
 * RoomMemberController.postMemberAdd posts it on its handler, and only for a non-null member.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.model.RoomMember;

final class AddMemberRunnable implements Runnable {
    
    final RoomMemberController owner;
    final RoomMember member;
    
    AddMemberRunnable(RoomMemberController owner, RoomMember mem) {
        this.owner = owner;
        member = mem;
    }
    
    public final void run() {
        owner.memberHList.addMember(member);
    }
    
}
