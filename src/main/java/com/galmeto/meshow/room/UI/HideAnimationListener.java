/*
 * Runs when the bottom bar's slide-out animation ends: if a wireless plan is active and the bar
 * has a plan icon, it posts a plan-icon message with a nonzero arg1, which BarHandler treats as a
 * request to hide the icon.
 */
package com.galmeto.meshow.room.UI;

import android.view.animation.Animation;

import com.galmeto.kkcommon.animation.AnimationAdapter;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

final class HideAnimationListener extends AnimationAdapter {
    final RoomBottomBar.BarHandler barHandler;
    final RoomBottomBar panel;

    HideAnimationListener(RoomBottomBar.BarHandler handler, RoomBottomBar bottomBar) {
        barHandler = handler;
        panel = bottomBar;
    }

    public final void onAnimationEnd(Animation animation) {
        RoomBottomBar.BarCallback callback = panel.callback;
        if (WirelessPlanManager.getInstance(panel.context).isPlanActive() && panel.wirelessIcon != null) {
            panel.handler.sendMessage(panel.handler.obtainMessage(RoomBottomBar.MSG_WIRELESSPLANS_ICON_SHOW, 8, 0));
        }
    }
}
