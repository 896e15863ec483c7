/*
 * Pull-down on the refresh layout reloads the list through loadRooms. The refresh animation stops
 * when LiveRoomHandler handles code 2 after a list part arrives.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.util.DebugLog;

// 刷新回调
final class RefreshListener implements PullToRefresh.OnRefreshListener {
    final LiveRoomListFragment owner;

    RefreshListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        DebugLog.logVerbose(owner.logTag, "PullDown Update");

        owner.loadRooms();
    }
}
