package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

final class RoomItemClickListener
  implements View.OnClickListener
{
  final PopularStarsAreaActivity activity;

  RoomItemClickListener(PopularStarsAreaActivity paramPopularStarsAreaActivity)
  {
    this.activity = paramPopularStarsAreaActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    RoomNode localRoomNode = (RoomNode)paramView.getTag();
    // The tag must hold a RoomNode. A missing tag or a room id of zero or below does nothing.
    if ((localRoomNode == null) || (localRoomNode.getRoomId() <= 0L)) {
      return;
    }
    CommonUtil.enterRoomChecked(this.activity, localRoomNode.getRoomId(), localRoomNode.getRoomSource(), localRoomNode.getStreamType(), null);
  }
}
