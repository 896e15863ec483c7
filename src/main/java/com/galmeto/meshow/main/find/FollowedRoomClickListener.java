/*
 * Enters the room stored as the tapped view's tag, after caching a copy of every room the followed
 * list holds. Views with a null tag are ignored.
 */
package com.galmeto.meshow.main.find;

import android.view.View;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.bang.vert.RoomListCache;
import com.galmeto.kkcommon.model.RoomNode;

import java.util.ArrayList;

final class FollowedRoomClickListener implements View.OnClickListener {
    final MainFollowedListView owner;

    FollowedRoomClickListener(MainFollowedListView owner) {
      this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
      if (v.getTag() != null) {
        ArrayList<RoomNode> rooms = new ArrayList<RoomNode>(owner.getAllRooms());
        RoomListCache.getInstance().setRooms(rooms);
        // The tag must be a RoomNode, or the cast throws a ClassCastException.
        GiftLimitDialogs.enterRoomFromInfo(owner.context, (RoomNode) v.getTag());
      }
    }
  }
