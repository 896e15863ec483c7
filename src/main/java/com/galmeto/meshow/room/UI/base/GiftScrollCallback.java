/*
 * Answers the gift scroller's selection check. When isUserLoggedIn is true it calls exitRoom and
 * returns true; otherwise it returns false and does nothing else.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.poplayout.GiftScroller;

final class GiftScrollCallback implements GiftScroller.GiftSelectionChecker {
    final AbstractRoomFragment host;

    GiftScrollCallback(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final boolean check() {
        if (host.isUserLoggedIn()) {
            host.exitRoom();
            return true;
        }
        return false;
    }
}
