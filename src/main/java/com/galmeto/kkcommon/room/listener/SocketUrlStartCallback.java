/*
 * Visitor built by RoomCallbackBase.onGetSocketUrlStart that calls onGetSocketUrlStart on each
 * fragment the registry visits, carrying no data of its own.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class SocketUrlStartCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    SocketUrlStartCallback(RoomCallbackBase callback) {
        this.callback = callback;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onGetSocketUrlStart();
    }



}
