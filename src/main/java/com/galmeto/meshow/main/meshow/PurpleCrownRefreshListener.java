package com.galmeto.meshow.main.meshow;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

/**
 * Pull-to-refresh on the first list reloads only purpleCrownAdapter; other adapters stay untouched.
 */
final class PurpleCrownRefreshListener implements PullToRefresh.OnRefreshListener {
    final StarLevelActivity activity;

    PurpleCrownRefreshListener(StarLevelActivity act) {
        this.activity = act;
    }

    @Override
    public final void onRefresh() {
        this.activity.purpleCrownAdapter.refresh();
    }
}
