/*
 * ScreenPusher's handler. Message 1, which updateUrl sends with a delay, restarts pushing to the
 * current streamUrl; other codes are ignored.
 */
package com.galmeto.kkplugin.screen;

import android.os.Handler;
import android.os.Message;

final class PushMessageHandler extends Handler {
    final ScreenPusher owner;
    PushMessageHandler(ScreenPusher owner) { this.owner = owner; }
    @Override public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.startPush(owner.streamUrl);
                break;
        }
    }
}
