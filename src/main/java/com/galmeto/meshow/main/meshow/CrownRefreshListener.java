package com.galmeto.meshow.main.meshow;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

/**
 * Pull-to-refresh on the second list reloads only crownAdapter; other adapters stay untouched.
 */
final class CrownRefreshListener implements PullToRefresh.OnRefreshListener {
    final StarLevelActivity activity;

    CrownRefreshListener(StarLevelActivity act) {
        this.activity = act;
    }

    @Override
    public final void onRefresh() {
        this.activity.crownAdapter.refresh();
    }
}
