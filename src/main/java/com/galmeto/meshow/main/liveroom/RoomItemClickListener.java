/*
 * Enters the room held as the clicked view's tag, passing its id, source and stream type to
 * CommonUtil.enterRoomChecked with the activity as context.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

final class RoomItemClickListener
  implements View.OnClickListener
{
  final PopularStarsAreaActivity activity;

  RoomItemClickListener(PopularStarsAreaActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    RoomNode room = (RoomNode)v.getTag();
    // A missing tag, or a room id of zero or less, is ignored.
    if ((room == null) || (room.getRoomId() <= 0L)) {
      return;
    }
    CommonUtil.enterRoomChecked(this.activity, room.getRoomId(), room.getRoomSource(), room.getStreamType(), null);
  }
}
