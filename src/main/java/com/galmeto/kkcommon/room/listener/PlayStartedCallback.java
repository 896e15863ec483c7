package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

/**
 * Relays onPlayStarted to every fragment, whereas onPlayStart reaches only the current mode's
 * fragment.
 */
final class PlayStartedCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    PlayStartedCallback(RoomCallbackBase callback) {
        this.callback = callback;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onPlayStarted();
    }



}
