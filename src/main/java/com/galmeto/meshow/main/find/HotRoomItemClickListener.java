/*
 * Handles taps on hot rooms. A live room is entered directly by id, actor level and live type. A
 * room that is not live opens the name card for that room id instead.
 */
package com.galmeto.meshow.main.find;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.mode.LiveRoomItem;

final class HotRoomItemClickListener implements AdapterView.OnItemClickListener {
    final HotRoomSection owner;

    HotRoomItemClickListener(HotRoomSection owner) {
      this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
        int position, long id) {
      // The cast matches what HotRoomAdapter.getItem returns. Unlike the followed lists, no room
      // list is cached in RoomListCache before entering.
      LiveRoomItem roomInfo = (LiveRoomItem) owner.adapter
          .getItem(position);
      if(roomInfo.getLiveType() != GameRoomNode.LiveType.LIVE_TYPE_NO_LIVE.getValue()){
        GiftLimitDialogs.enterRoom(owner.context, roomInfo.getRoomId(), roomInfo.getActorLevel(), roomInfo.getLiveType());
      }else{
        GiftLimitDialogs.openNameCard(owner.context, roomInfo.getRoomId());
      }
    }
  }
