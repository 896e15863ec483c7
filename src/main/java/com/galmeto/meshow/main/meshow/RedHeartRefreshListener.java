package com.galmeto.meshow.main.meshow;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

/**
 * Pull-to-refresh on the fourth list reloads only redHeartAdapter; other adapters stay untouched.
 */
final class RedHeartRefreshListener implements PullToRefresh.OnRefreshListener {
    final StarLevelActivity activity;

    RedHeartRefreshListener(StarLevelActivity act) {
        this.activity = act;
    }

    @Override
    public final void onRefresh() {

        this.activity.redHeartAdapter.refresh();
    }
}
