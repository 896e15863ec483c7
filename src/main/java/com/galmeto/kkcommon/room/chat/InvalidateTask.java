/*
 * Runnable that ChatItemView posts to redraw itself; it invalidates only while the view is shown,
 * so hidden rows skip the redraw.
 */
package com.galmeto.kkcommon.room.chat;

import com.galmeto.kkcommon.util.DebugLog;

final class InvalidateTask implements Runnable {
    final ChatItemView view;

    InvalidateTask(ChatItemView view) {
        this.view = view;
    }


    @Override
    public final void run() {

        if (view.isShown()) {
            DebugLog.logDebug(ChatItemView.TAG, "invalidate");
            view.invalidate();
        }
    }
}
