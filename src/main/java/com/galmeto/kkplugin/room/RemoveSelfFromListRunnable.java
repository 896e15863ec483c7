/*
 * Copies the fan list from a parser, removes the entry whose user id equals the room id, and hands
 * the rest to the controller's member list panel. postSelfRemoval runs it on the controller's
 * handler.
 */
package com.galmeto.kkplugin.room;

import java.util.ArrayList;

import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.kkcommon.model.RoomMember;

final class RemoveSelfFromListRunnable implements Runnable {
    
    final RoomMemberController owner;
    final FansListParser source;
    
    RemoveSelfFromListRunnable(RoomMemberController owner, FansListParser source) {
        this.owner = owner;
        this.source = source;
    }

    public final void run() {
        @SuppressWarnings("unchecked")
        ArrayList<RoomMember> fans = (ArrayList<RoomMember>) source.getFans().clone();
        if (fans != null) {
            for (int i = 0; i < fans.size(); i++) {
                // Only the first match is removed. For example, room 1001 with fans 5, 1001, 9
                // gives 5, 9.
                if (fans.get(i).getUserId() == owner.roomId) {
                    fans.remove(i);
                    break;
                }
            }
        } else {
            return;
        }
        // The list is set only once the member list panel exists.
        if (owner.memberList != null) {
            owner.memberList.setMembers(fans);
        }
    }
    
}
