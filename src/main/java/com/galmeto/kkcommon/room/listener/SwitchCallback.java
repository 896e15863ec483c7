/*
 * Visitor behind RoomCallbackBase.onSwitch that calls onSwitch on each visited fragment.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class SwitchCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    SwitchCallback(RoomCallbackBase callback) {
        this.callback = callback;
    }


    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        // Any exception a fragment throws is dropped here, so it never leaves visit.
        try {
            fragment.onSwitch();
        } catch (Exception ignored) {
        }
    }



}
