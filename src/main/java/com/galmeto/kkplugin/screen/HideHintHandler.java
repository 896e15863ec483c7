/*
 * Handler shared by the float view for its posted tasks, bound to the looper of the thread that
 * creates it. Message 1 hides the hint view; other message codes are ignored.
 */
package com.galmeto.kkplugin.screen;

import android.os.Handler;
import android.os.Message;

final class HideHintHandler extends Handler {
    final ScreenShotFloatView owner;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // addMessageEntry sends this code ten seconds after a status line is shown.
        case 1:
            owner.hintView.setVisibility(8);
            break;
        default:
            break;
        }
    }

    HideHintHandler(ScreenShotFloatView view) {
        super();
        owner = view;
    }
}
