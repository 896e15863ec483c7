/*
 * Pull-to-refresh handler that asks the fragment's adapter to reload; before the adapter exists,
 * the gesture starts no load.
 */
package com.galmeto.meshow.main.liveroom.section;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class SectionRefreshListener implements PullToRefresh.OnRefreshListener {
    final SectionFragment fragment;

    SectionRefreshListener(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (fragment.adapter != null) {
            fragment.adapter.reload();
        }
    }
}
