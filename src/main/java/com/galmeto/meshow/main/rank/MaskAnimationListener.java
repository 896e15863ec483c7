/*
 * Animation listener that, when the title-arrow rotation ends with showMask set, adds the
 * activity's shade view over the list container unless it is already a child there. It ignores
 * animation start and repeat.
 */
package com.galmeto.meshow.main.rank;

import android.view.animation.Animation;

final class MaskAnimationListener implements Animation.AnimationListener {
    final RankActivity rankActivity;
    final boolean showMask;

    MaskAnimationListener(RankActivity rankActivity, boolean showMask) {
        this.rankActivity = rankActivity;
        this.showMask = showMask;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if(showMask && (rankActivity.listParent.indexOfChild(rankActivity.shadeView) < 0)) {
            rankActivity.listParent.addView(rankActivity.shadeView);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
