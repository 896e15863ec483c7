/*
 * Forwards a tap on a member's name to the layout's roomFlyway with the nickname, user id, admin
 * flag and member; nothing happens when roomFlyway is null.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;

final class MemNameClickListener implements View.OnClickListener {

    final MeShowRoomMemLayout.MemberAdapter section;
    final RoomMember member;
    
    MemNameClickListener(MeShowRoomMemLayout.MemberAdapter implement, RoomMember member) {
        this.section = implement;
        this.member = member;
    }

    @Override
    public final void onClick(View v) {
        if (section.layout.roomFlyway != null) {
            section.layout.roomFlyway.onNameClick(
                    member.getNickName(), member.getUserId(), 
                    member.isAdmin(), member);
        }
    }
}
