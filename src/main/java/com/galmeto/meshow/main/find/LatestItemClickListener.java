/*
 * Enters the room bound to the tapped cell, after caching a copy of the section's whole latest
 * room list. The room comes from the cell's holder, which LatestRoomAdapter sets on each bind, so
 * it matches what the cell currently shows rather than relying on the position.
 */
package com.galmeto.meshow.main.find;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.bang.vert.RoomListCache;
import com.galmeto.kkcommon.model.RoomNode;

import java.util.ArrayList;

final class LatestItemClickListener implements AdapterView.OnItemClickListener {
    final LatestRoomSection owner;

    LatestItemClickListener(LatestRoomSection owner) {
      this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
        int position, long id) {

      ArrayList<RoomNode> rooms = new ArrayList<RoomNode>(owner.rooms);
      RoomListCache.getInstance().setRooms(rooms);

      LatestRoomSection.LatestRoomHolder holder = (LatestRoomSection.LatestRoomHolder) view.getTag();
      GiftLimitDialogs.enterRoomFromInfo(owner.context, holder.room);
    }
  }
