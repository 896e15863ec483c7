/*
 * Visitor built by RoomCallbackBase.setLandscape that passes one flag to each visited room
 * fragment's setLandscape, regardless of its chatMode.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class BooleanCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    final boolean value;
    BooleanCallback(RoomCallbackBase callback, boolean value) {
        this.callback = callback;
        this.value = value;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.setLandscape(value);
    }



}
