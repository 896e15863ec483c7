/*
 * Handles taps on a room item. It reads the RoomNode stored on the view and either enters the room
 * or opens the user's name card. It then reports the click and adds to the click counter, using
 * the item id tag in both.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.EnterSourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;

// 房间node的点击事件
final class RoomNodeClickListener implements View.OnClickListener {
    final LiveRoomListFragment owner;

    RoomNodeClickListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Views without a room tag are ignored entirely, with no navigation and no stats.
        if (v.getTag(R.string.room_node_tag) != null) {
            RoomNode room = (RoomNode) v.getTag(R.string.room_node_tag);
            // Only play state 1 enters the room; any other value opens the user's name card
            // instead.
            if (room.getPlayState() == 1) {
                // 打开真实的房间
                CommonUtil.enterRoomChecked(owner.hostActivity, room.getRoomId(), room.getRoomSource(), room.getStreamType(), null);
            } else {
                // 打开名片
                CommonUtil.openNameCard(owner.hostActivity, room.getUserId(), false, false);
            }

            // The item id tag is cast to Integer; a missing tag becomes null here and in the click
            // counter below.
            StatsEvents.reportPartEvent(StatsEvents.eventCode1, StatsEvents.eventCode2207, room.getRoomId(),
                    (Integer) v.getTag(R.string.room_node_id), 0);

            // 房间点击计数
            EnterSourceHelper.getInstance().addClickCount((Integer) v.getTag(R.string.room_node_id), true);
        }
    }
}
