package com.galmeto.meshow.main.meshow;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

/**
 * Pull-to-refresh on the first list reloads only adapter0; other adapters stay untouched.
 */
final class FirstRefreshListener implements PullToRefresh.OnRefreshListener {
    final StarLevelActivity activity;

    FirstRefreshListener(StarLevelActivity act) {
        this.activity = act;
    }

    @Override
    public final void onRefresh() {
        this.activity.adapter0.refresh();
    }
}
