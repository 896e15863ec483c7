/*
 * Visitor that RoomCallbackBase.onPlayPrepare sends through the registry; each visited fragment
 * receives onPlayPrepare and nothing else.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class FinishCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    FinishCallback(RoomCallbackBase callback) {
        this.callback = callback;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onPlayPrepare();
    }

}
