/*
 * Serves ScrollPager in two steps. fetchRoomIds collects the ids of the rooms at a range of
 * adapter positions, and onRoomsLoaded copies the online counts from the returned rooms into the
 * matching StudioRoomAdapter roomMap entries, then redraws.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.meshow.game.mode.GameRoomNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Supplies room IDs of a position range for online count refreshes
 * and applies the returned counts to the adapter's rooms.
 */
final class RoomOnlineCountUpdater implements ScrollPager.PageCallback {

    private final StudioRoomAdapter adapter;

    RoomOnlineCountUpdater(StudioRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final List<Long> fetchRoomIds(int from, int to) {
        ArrayList<Long> roomIds = new ArrayList<Long>();

        Long roomId;
        // Both ends are inclusive, and positions where getRoomIdAt returns null are left out; for
        // example, 3 to 5 with nothing at 4 yields two ids.
        while (from <= to) {
            roomId = adapter.getRoomIdAt(from);
            if (roomId != null) {
                roomIds.add(roomId);
            }
            ++from;
        }
        return roomIds;
    }

    @Override
    public final void onRoomsLoaded(List<GameRoomNode> rooms, int resultCode) {
        // A failed code or a null or empty list leaves the rooms untouched and skips the redraw.
        if (resultCode == 0 && rooms != null && rooms.size() > 0) {
            // Update online counts in existing room list
            Iterator<GameRoomNode> iterator = rooms.iterator();
            while (iterator.hasNext()) {
                GameRoomNode node = iterator.next();
                Long roomId = node.getRoomId();
                // Returned rooms missing from roomMap are skipped; matching ones get only their
                // online count replaced.
                if (adapter.roomMap.containsKey(roomId)) {
                    adapter.roomMap.get(roomId).setOnlineCount(node.getOnlineCount());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
