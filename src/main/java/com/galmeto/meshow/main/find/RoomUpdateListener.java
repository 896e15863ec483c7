/*
 * ScrollPager callback for the followed list. It turns a range of list positions into room ids.
 * When room data comes back, it copies each room's online count onto the matching room in the
 * owner's lists and then refreshes the adapter.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.mode.RecommentRoomNode;
import com.galmeto.meshow.main.liveroom.ScrollPager;

import java.util.ArrayList;
import java.util.List;

final class RoomUpdateListener implements ScrollPager.PageCallback {
    final MainFollowedListView owner;
    RoomUpdateListener(MainFollowedListView owner) {
        this.owner = owner;
    }
    @Override
    public final List<Long> fetchRoomIds(int start, int end) {
        List<Long> roomIdList = new ArrayList<Long>();
        // The range is inclusive at both ends. Headers and unknown positions give 0 and are left
        // out, so the result can be shorter than the range.
        for (int i = start; i <= end; i++) {
            long roomId = owner.getRoomIdAt(i);
            if (roomId > 0) {
                roomIdList.add(roomId);
            }
        }
        return roomIdList;
    }
    @Override
    public final void onRoomsLoaded(List<GameRoomNode> rooms, int start) {
        // Only results for start 0 are applied; results for other starts, and null or empty lists,
        // are ignored.
        if (start == 0 && rooms != null && rooms.size() > 0) {
            for (GameRoomNode node : rooms) {
                Long id = node.getRoomId();
                GameRoomNode gr = null;
                // Followed rooms are searched before recommended ones, and the first room with a
                // matching id gets the count; rooms with no match are skipped.
                for( GameRoomNode gf : owner.gameRooms ){
                    if( gf.getRoomId()==id ){ gr = gf; break; }
                }

                if( gr==null ) {
                    for (RecommentRoomNode gf : owner.recommendRooms) {
                        if (gf.getRoomId() == id) {
                            gr = gf;
                            break;
                        }
                    }
                }

                if( gr!=null ){ gr.setOnlineCount( node.getOnlineCount() ); }
            }
            owner.adapter.notifyDataSetChanged();
        }
    }
}
