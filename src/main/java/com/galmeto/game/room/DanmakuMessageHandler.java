/*
 * Android Handler for the danmaku host: a message with what 1 that carries a c_2 in obj is handed
 * to the owner's danmakuView through its a method, and any other message code is ignored.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Message;

final class DanmakuMessageHandler extends Handler {
    final DanmakuHost owner;

    DanmakuMessageHandler(DanmakuHost owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A null or non-c_2 payload is dropped here, so the cast below cannot fail.
                if (msg.obj == null || !(msg.obj instanceof master.flame.danmaku.b.a.c_2))
                    return;

                master.flame.danmaku.b.a.c_2 item = (master.flame.danmaku.b.a.c_2) msg.obj;
                owner.danmakuView.a(item);
                break;
            default:
                break;
        }
    }
}
