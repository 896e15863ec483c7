/*
 * Carries out the card's fill, show and hide requests on the thread whose looper created the
 * handler, so view calls stay on that thread. Showing and hiding each cancel the other's pending
 * message, and both skip the work while an earlier animation is still running.
 */
package com.galmeto.game.room.bang.overlay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.game.room.ResourceIds.Anim;
import com.galmeto.game.room.ResourceIds.DrawableRes;
import com.galmeto.kkcommon.util.DebugLog;

final class BangCardHandler extends Handler {

    final BangCard panel;

    BangCardHandler(BangCard panel) {
        this.panel = panel;
    }

    // 1: fill in room info, 2: hide with animation, 3: show (auto-hide after 5s unless arg1 == 1)
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (panel.roomInfo != null) {
                panel.nameView.setText(panel.roomInfo.getName());
                DebugLog.logVerbose(BangCard.TAG, "getPortraitUrl : " + panel.roomInfo.getPortraitUrl());
                // imageLoader is null after destroy, so a fill request still queued then updates
                // only the name.
                if (panel.imageLoader != null)
                    panel.imageLoader.display(panel.roomInfo.getPortraitUrl(), DrawableRes.MY_DEFAULT_AVATAR_SMALL, panel.portraitView);
            }
            break;
        case 2:
            // Cancels queued shows so an older show cannot bring the card back after this hide.
            panel.handler.removeMessages(3);
            // The hide only runs when the card is visible and no animation is in progress; a hide
            // that arrives mid-animation is dropped.
            if (panel.rootView.isShown() && (panel.rootView.getAnimation() == null || panel.rootView.getAnimation().hasEnded())) {
                Animation animation = AnimationUtils.loadAnimation(panel.host.getRoomActivity(), Anim.controler_top_out);
                panel.rootView.setVisibility(View.GONE);
                panel.rootView.startAnimation(animation);
            }
            break;
        case 3:
            // Cancels the previous auto-hide so each show restarts the countdown: a show at 0s and
            // another at 3s hide the card at 8s.
            panel.handler.removeMessages(2);
            if (msg.arg1 != 1)
                panel.handler.sendEmptyMessageDelayed(2, 5000L);
            // If the card is already visible, only the timer is refreshed and no entry animation
            // plays.
            if (!panel.rootView.isShown() && (panel.rootView.getAnimation() == null || panel.rootView.getAnimation().hasEnded())) {
                Animation animation = AnimationUtils.loadAnimation(panel.host.getRoomActivity(), Anim.controler_top_in);
                panel.rootView.setVisibility(View.VISIBLE);
                panel.rootView.startAnimation(animation);
            }
            break;
        default:
            break;
        }
    }

}
