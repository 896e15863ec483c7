/*
 * Visitor that carries one activity result and replays it to each fragment the
 * RoomFragmentRegistry visits, as RoomCallbackBase.onActivityResult dispatches it.
 */
package com.galmeto.kkcommon.room.listener;

import android.content.Intent;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class ActivityResultCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    final int requestCode;
    final int resultCode;
    final Intent data;
    ActivityResultCallback(RoomCallbackBase callback, int requestCode, int resultCode, Intent data) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        // Every visited fragment gets the same request code, result code and Intent, whatever
        // chatMode it is registered under.
        fragment.onActivityResult(requestCode, resultCode, data);
    }



}
