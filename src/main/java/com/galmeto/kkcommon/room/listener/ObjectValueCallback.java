/*
 * Visitor for RoomCallbackBase.onRoomEvent that carries an event type and an untyped value. It
 * passes both to each visited fragment's onRoomEvent, leaving any cast of the value to the
 * fragment.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class ObjectValueCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    final int type;
    final Object value;
    ObjectValueCallback(RoomCallbackBase callback, int type, Object value) {
        this.callback = callback;
        this.type = type;
        this.value = value;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onRoomEvent(type, value);

    }



}
