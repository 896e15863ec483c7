/*
 * Slide listener that logs each change of the slide open state at verbose level under the
 * fragment's tag, and does nothing else.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.util.DebugLog;

final class LeftVisibleListener implements SlideTouchListener.SlideListener {
    final VertRoomFragment owner;

    LeftVisibleListener(VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onOpenChanged(boolean open) {
        DebugLog.logVerbose(owner.tag, "onLeftVisible : " + open);
    }
}
