package com.galmeto.meshow.main.meshow;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

/**
 * Pull-to-refresh on the third list reloads only diamondAdapter; other adapters stay untouched.
 */
final class DiamondRefreshListener implements PullToRefresh.OnRefreshListener {
    final StarLevelActivity activity;

    DiamondRefreshListener(StarLevelActivity act) {
        this.activity = act;
    }

    @Override
    public final void onRefresh() {

        this.activity.diamondAdapter.refresh();
    }
}
