/*
 * Visitor built by RoomCallbackBase.onStreamLoadFailed that reports the failure to each fragment
 * the registry visits through its onStreamLoadFailed, with no extra data.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class StreamLoadFailedCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    StreamLoadFailedCallback(RoomCallbackBase callback) {
        this.callback = callback;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onStreamLoadFailed();
    }



}
