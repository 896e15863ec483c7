/*
 * Main-looper handler owned by PreciousBoxFragment; its switch has no cases, so every message it
 * receives is ignored, and the fragment's onDestroy clears its queue.
 */
package com.galmeto.meshow.room.UI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RoomMessageHandler extends Handler {
    final PreciousBoxFragment fragment;

    RoomMessageHandler(PreciousBoxFragment boxFragment, Looper looper) {
        super(looper);
        fragment = boxFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) { }
    }
}
