/*
 * Tapping the loading or error view calls loadRooms again, which resets the refresh deadline and
 * retries login if there is still no token.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

// 闪屏重试的点击事件
final class RetryClickListener implements View.OnClickListener {
    final LiveRoomListFragment owner;

    RetryClickListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logInfo(owner.logTag, "click to Retry (Listener)");
        owner.loadRooms();
    }
}
