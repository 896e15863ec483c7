package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Only logs open-state changes; the layout is not touched.
 */
final class LeftVisibleListener implements SlideTouchListener.SlideListener {
    final VertRoomFragment owner;

    LeftVisibleListener(VertRoomFragment owner2) {
        owner = owner2;
    }

    @Override
    public final void onOpenChanged(boolean open) {
        DebugLog.logVerbose(owner.tag, "onLeftVisible : " + open);
    }
}
