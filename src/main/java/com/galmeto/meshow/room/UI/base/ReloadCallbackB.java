package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.Refreshable;

/**
 * Refresh callback that redisplays the host's content and tabs by calling showContentAndTabs on
 * each refresh.
 */
final class ReloadCallbackB implements Refreshable {
    final AbstractRoomFragment host;

    ReloadCallbackB(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void refresh() {
        host.showContentAndTabs();
    }
}
