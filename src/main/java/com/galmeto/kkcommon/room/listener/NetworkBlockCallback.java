/*
 * Visitor built by RoomCallbackBase.onNetworkBlock that calls onNetworkBlock on each fragment the
 * registry visits, carrying no data besides the dispatching callback.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class NetworkBlockCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    NetworkBlockCallback(RoomCallbackBase callback) {
        this.callback = callback;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onNetworkBlock();
    }



}
