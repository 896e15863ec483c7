/*
 * Visitor behind RoomCallbackBase.onStateChanged that hands a state type, a flag and a time value
 * unchanged to each visited fragment's onStateChanged.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class TripleCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    final int type;
    /**
     * Filled from the isPortrait argument of onStateChanged.
     */
    final boolean flag;
    final long time;
    TripleCallback(RoomCallbackBase callback, int type, boolean flag, long time) {
        this.callback = callback;
        this.type = type;
        this.flag = flag;
        this.time = time;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onStateChanged(type, flag, time);
    }



}
