/*
 * On any click, asks the owning FlexibleLiveRoomFragment to load its live rooms again through
 * loadLiveRooms.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  final FlexibleLiveRoomFragment fragment;

  RefreshClickListener(FlexibleLiveRoomFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v)
  {
    this.fragment.loadLiveRooms();
  }
}
