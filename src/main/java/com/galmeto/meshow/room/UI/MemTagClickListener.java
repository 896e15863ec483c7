/*
 * Handles a member row's action tag under the layout lock: the view's tag gives the action,
 * member_position_tag gives the row, and memberListener receives both.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.room.ResourceIds;

final class MemTagClickListener implements View.OnClickListener {
    
    final MeShowRoomMemLayout.MemberAdapter section;

    MemTagClickListener(MeShowRoomMemLayout.MemberAdapter implement) {
        this.section = implement;
    }

    @Override
    public final void onClick(View v) {
        synchronized (section.layout.lock) {
            if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }

            int action = (Integer) v.getTag();
            int pos = (Integer) v.getTag(ResourceIds.StringIds.member_position_tag);
            section.focusedMember = null;
            // Focus is cleared either way; action 8 posts message 2, others post 1.
            if (action == 8) {
                section.layout.handler.sendEmptyMessage(2);
            } else {
                section.layout.handler.sendEmptyMessage(1);
            }

            if (section.layout.memberListener != null) {
                // Rows index modifyMembers first, then viewerList: with 2 modify members, position
                // 3 picks viewerList[1], and out-of-range positions notify nothing.
                if (pos >= 0 && pos < section.modifyMembers.size()) {
                    RoomMember member = section.modifyMembers.get(pos);
                    section.layout.memberListener.onItemSelected(action, member);
                } else if (pos >= section.modifyMembers.size()
                        && pos - section.modifyMembers.size() < section.viewerList.size()) {

                    RoomMember member = section.viewerList.get(pos - section.modifyMembers.size());
                    section.layout.memberListener.onItemSelected(action, member);
                }
            }
        }
    }
}
