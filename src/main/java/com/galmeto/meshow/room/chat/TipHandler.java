/*
 * Runs the history tip's show (1) and hide (2) requests on its looper: each request first cancels
 * any queued opposite request, so the last one handled decides, then asks TipController to
 * animate. TipController creates this handler with itself, so tipController.tipHandler is this
 * same handler.
 */
package com.galmeto.meshow.room.chat;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

final class TipHandler extends Handler {
    final ChatMessageList.TipController tipController;

    TipHandler(ChatMessageList.TipController tipController) {
        this.tipController = tipController;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                DebugLog.logVerbose(ChatMessageList.logTag, "MSG_SHOW_TIP");
                // A show cancels a queued delayed hide, such as the two-second hide from a finger
                // lift.
                if (tipController.tipHandler.hasMessages(2)) {
                    removeMessages(2);
                }
                tipController.showTip();
                break;
            case 2:
                DebugLog.logVerbose(ChatMessageList.logTag, "MSG_HIDE_TIP");
                // A hide likewise cancels a queued show before hiding.
                if (tipController.tipHandler.hasMessages(1)) {
                    removeMessages(1);
                }
                tipController.hideTip();
                break;
        }
    }
}
