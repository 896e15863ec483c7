/*
 * Listener attached to both tab indicator slides. When a slide finishes it calls loadRankData, so
 * the request for the newly chosen tab goes out only after the indicator has moved.
 */
package com.galmeto.meshow.main.rank;

import android.view.animation.Animation;

final class ReloadAnimationListener implements Animation.AnimationListener {
    final RankActivity rankActivity;

    ReloadAnimationListener(RankActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        rankActivity.loadRankData();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
