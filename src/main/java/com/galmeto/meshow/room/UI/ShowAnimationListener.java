/*
 * Runs when the bottom bar's slide-in animation ends. Only after showFor, whose pendingShow flag
 * it clears, does it cancel pending show and hide messages and, if the bar is still on screen,
 * post a hide with arg1 1 five seconds later; a plain show leaves the bar up.
 */
package com.galmeto.meshow.room.UI;

import android.os.Message;
import android.view.animation.Animation;

import com.galmeto.kkcommon.animation.AnimationAdapter;

final class ShowAnimationListener extends AnimationAdapter {
    final RoomBottomBar.BarHandler barHandler;
    final RoomBottomBar panel;

    ShowAnimationListener(RoomBottomBar.BarHandler handler, RoomBottomBar bottomBar) {
        barHandler = handler;
        panel = bottomBar;
    }

    public final void onAnimationStart(Animation animation) {

    }

    public final void onAnimationEnd(Animation animation) {
        if (panel.pendingShow) {
            panel.pendingShow = false;
            panel.cancelPending();
            if (panel.root.isShown()) {
                Message msg = panel.handler.obtainMessage(RoomBottomBar.MSG_PENDING_HIDE);
                msg.arg1 = 1;
                panel.handler.sendMessageDelayed(msg, 5000);
            }
        }
    }
}
