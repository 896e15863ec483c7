/*
 * Visitor used by RoomCallbackBase.handleIntent that hands the same Intent reference to each
 * visited fragment's handleIntent, so every fragment sees one shared instance.
 */
package com.galmeto.kkcommon.room.listener;

import android.content.Intent;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;

final class IntentCallback implements RoomFragmentRegistry.Visitor {
    final RoomCallbackBase callback;
    final Intent intent;
    IntentCallback(RoomCallbackBase callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }



    @Override
    public final void visit(int chatMode, RoomFragment fragment) {
        fragment.handleIntent(intent);
    }



}
