/*
 * Handles a pull-to-refresh gesture on PopularStarsAreaActivity by reloading its adapter. The
 * reload is skipped while no adapter is set.
 */
package com.galmeto.meshow.main.liveroom;

final class PullRefreshListener
  implements PullToRefresh.OnRefreshListener
{
  final PopularStarsAreaActivity activity;

  PullRefreshListener(PopularStarsAreaActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onRefresh()
  {
    if (this.activity.adapter != null) {
      this.activity.adapter.reload();
    }
  }
}
