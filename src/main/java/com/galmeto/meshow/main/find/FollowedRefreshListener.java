/*
 * Reloads the followed rooms whenever the user pulls to refresh; the matching data callback ends
 * the refresh state.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class FollowedRefreshListener implements PullToRefresh.OnRefreshListener {
    final MainFollowedListView owner;

    FollowedRefreshListener(MainFollowedListView owner) {
      this.owner = owner;
    }

    @Override
    public final void onRefresh() {
      owner.loadRooms();
    }
  }
