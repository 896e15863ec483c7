/*
 * Visitor used by RoomCallbackBase.setPlayMode that carries one int and hands it to each visited
 * fragment's setPlayMode, whatever chatMode it is registered under.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class IntCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    final int value;
    IntCallback(RoomCallbackBase callback, int value) {
        this.callback = callback;
        this.value = value;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.setPlayMode(value);
    }



}
