/*
 * Visitor built by RoomCallbackBase.onResumeDiff that calls onResumeDiff on each fragment the
 * registry visits, with no arguments and no result.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class ResumeDiffCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    ResumeDiffCallback(RoomCallbackBase callback) {
        this.callback = callback;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.onResumeDiff();
    }



}
