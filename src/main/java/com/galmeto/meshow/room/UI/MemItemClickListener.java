/*
 * Turns a tap in the member list into a focus toggle under the layout lock: it maps the row to a
 * member, ignores taps on oneself, flips focusedMember and posts message 1 to the layout handler.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.AppState;

final class MemItemClickListener implements AdapterView.OnItemClickListener {
    
    final MeShowRoomMemLayout.MemberAdapter section;
    final MeShowRoomMemLayout layout;

    MemItemClickListener(MeShowRoomMemLayout.MemberAdapter implement, MeShowRoomMemLayout host) {
        this.section = implement;
        this.layout = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoomMember member = null;
        synchronized (section.layout.lock) {
            // Rows are shifted by one, so position 0 is ignored and position 1 maps to member 0;
            // the upper bound is both lists' sizes combined.
            int itemPos = position - 1;
            int sectionNum = section.viewerList.size() + section.modifyMembers.size();
            
            if (itemPos >= 0 && itemPos < sectionNum) {
                member = section.layout.adapter.getMemberAt(itemPos);
            }
            if (member == null) {
                return;
            }

            // Self taps are ignored both for a non-admin matched by user id and for an admin
            // matched by room id.
            if (!member.isAdmin() && member.getUserId() == AppState.getInstance().getSelfUserId()) {
                return;
            }

            if (member.isAdmin() && member.getUserId() == AppState.getInstance().getSelfRoomId()) {
                return;
            }

            section.selectedPosition = itemPos;

            if (!member.equals(section.focusedMember)) {
                section.focusedMember = member;
            } else if (member.equals(section.focusedMember)) {
                section.focusedMember = null;
            }

            section.layout.handler.sendEmptyMessage(1);
        }
    }
}
