/*
 * Visitor for RoomCallbackBase.onSocketUrlFailed that hands the same error type code to each
 * visited fragment's onSocketUrlFailed, whatever chatMode the fragment is registered under.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class SocketUrlFailedCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    final int code;
    SocketUrlFailedCallback(RoomCallbackBase callback, int code) {
        this.callback = callback;
        this.code = code;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onSocketUrlFailed(code);
    }



}
