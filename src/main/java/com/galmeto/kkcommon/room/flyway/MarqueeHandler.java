/*
 * Routes two message codes to MarqueeView on the thread whose looper created the handler: MSG_HIDE
 * hides the view, and MSG_CHECK_VISIBILITY rechecks its visibility.
 */
package com.galmeto.kkcommon.room.flyway;

import android.os.Handler;
import android.os.Message;

/**
 * 滚动布告消息句柄
 */
final class MarqueeHandler extends Handler {
    static final int MSG_CHECK_VISIBILITY = 0x02;
    static final int MSG_HIDE = 0x01;

    final MarqueeView marquee;

    MarqueeHandler(MarqueeView view) {
        super();
        marquee = view;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Because dispatchMessage itself is overridden, only msg.what matters; posted Runnables
        // and handleMessage are bypassed.
        switch (msg.what) {
        case MSG_HIDE:
            marquee.hide();
            break;
        case MSG_CHECK_VISIBILITY:
            marquee.updateVisibility();
            break;
        default:
            break;
        }
    }
}
