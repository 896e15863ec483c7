/*
 * Click handler for room entries: it reads the RoomNode stored on the clicked view under the
 * room_node_tag key and opens that room through CommonUtil.enterRoomChecked, passing the node's
 * id, source and stream type; a view without that tag is ignored.
 */
package com.galmeto.meshow.main.meshow;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class RoomEnterClickListener implements View.OnClickListener {
    final StarLevelActivity activity;

    RoomEnterClickListener(StarLevelActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {

        if (view.getTag(R.string.room_node_tag) != null) {
            RoomNode roomNode = (RoomNode) view.getTag(R.string.room_node_tag);
            if (roomNode != null) {
                // A non-positive id, such as 0, is only logged as a warning and no room is opened.
                if (roomNode.getRoomId() <= 0L) {
                    DebugLog.logWarn(this.activity.tag, "roomId is invalid");
                } else {
                    CommonUtil.enterRoomChecked(this.activity, roomNode.getRoomId(), roomNode.getRoomSource(),
                            roomNode.getStreamType(), null);
                }
            }
        }
    }
}
