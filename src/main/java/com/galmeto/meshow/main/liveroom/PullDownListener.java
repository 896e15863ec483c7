/*
 * Handles a pull-to-refresh gesture on FlexibleLiveRoomFragment by logging it and asking the
 * fragment's adapter to refresh. Nothing happens while the adapter is null.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.util.DebugLog;

final class PullDownListener
  implements PullToRefresh.OnRefreshListener
{
  final FlexibleLiveRoomFragment fragment;

  PullDownListener(FlexibleLiveRoomFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onRefresh()
  {
    DebugLog.logVerbose(this.fragment.tag, "PullDown Update");
    if (this.fragment.adapter != null) {
      this.fragment.adapter.refresh();
    }
  }
}
