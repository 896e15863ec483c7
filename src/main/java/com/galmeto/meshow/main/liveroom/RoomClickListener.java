/*
 * Opens a room when a view whose plain tag holds a RoomNode is clicked. Before entering, it stores
 * the fragment adapter's whole room list in the shared RoomListCache. Views without a tag are
 * ignored, and a tag of any other type makes the cast fail.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.bang.vert.RoomListCache;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

final class RoomClickListener
  implements View.OnClickListener
{
  final FlexibleLiveRoomFragment fragment;

  RoomClickListener(FlexibleLiveRoomFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v)
  {
    DebugLog.logDebug(this.fragment.tag, "room_onclick tag - " + v.getTag());
    if (v.getTag() != null)
    {
      RoomListCache.getInstance().setRooms(this.fragment.adapter.getRoomNodes());
      GiftLimitDialogs.enterRoomFromInfo(this.fragment.getContext(), (RoomNode)v.getTag());
    }
  }
}
