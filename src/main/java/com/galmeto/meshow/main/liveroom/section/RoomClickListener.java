/*
 * Enters a live room when a list row is clicked, using the RoomNode stored as the clicked view's
 * tag.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

final class RoomClickListener implements View.OnClickListener {
    final SectionFragment fragment;

    RoomClickListener(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RoomNode tempRoom = (RoomNode) v.getTag();
        // A row with no RoomNode tag, or with a room id of zero or less, is ignored rather than
        // passed to enterRoomChecked.
        if (tempRoom != null && tempRoom.getRoomId() > 0L) {
            CommonUtil.enterRoomChecked(fragment.getActivity(), tempRoom.getRoomId(), tempRoom.getRoomSource(), tempRoom.getStreamType(), null);
        }
    }
}
