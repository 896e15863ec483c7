/*
 * Drains GiftShowLayout.pendingGifts when message 1 arrives; the three slot animation listeners
 * send it when a slot finishes. Each message plays the oldest pending task, and an empty queue
 * hides the whole layout. Other message codes are ignored.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class GiftShowHandler extends Handler {
    final GiftShowLayout layout;
    
    GiftShowHandler(GiftShowLayout layout) {
        super();
        this.layout = layout;
    }


    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            int size = layout.pendingGifts.size();
            if (size > 0) {
                // remove(0) takes tasks in the order they were queued.
                GiftShowLayout.PlayTask task = layout.pendingGifts.remove(0);
                GiftShowLayout.play(layout, task);
            } else {
                DebugLog.logVerbose(layout.tag, "handler :  no more task to play");
                layout.setVisibility(View.GONE);
            }
            break;

        default:
            break;
        }
    }
};
