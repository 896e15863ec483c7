/*
 * Opens a followed game room when its grid cell is tapped, but only if the room is live.
 */
package com.galmeto.meshow.main.find;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.bang.vert.RoomListCache;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.game.mode.GameRoomNode;

import java.util.ArrayList;

final class FollowedItemClickListener implements AdapterView.OnItemClickListener {
    final GameGridController owner;

    FollowedItemClickListener(GameGridController owner) {
      this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
        int position, long id) {
      GameRoomNode node = (GameRoomNode) owner.adapter
          .getItem(position);
      // Rooms whose live type equals the no-live value are skipped, so tapping them does nothing.
      if(node.getLiveType() != GameRoomNode.LiveType.LIVE_TYPE_NO_LIVE.getValue()){
        // The cache gets a new list holding the grid's current games, so later replacement of
        // owner.games does not alter the cached list.
        ArrayList<RoomNode> rooms = new ArrayList<RoomNode>(owner.games);
        RoomListCache.getInstance().setRooms(rooms);
        GiftLimitDialogs.enterRoomFromInfo(owner.context, node);
      }
    }
  }
