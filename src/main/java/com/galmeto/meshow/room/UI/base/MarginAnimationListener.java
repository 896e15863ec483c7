/*
 * Commits the tab indicator's end position when its animation finishes, setting leftMargin to the
 * margin given at construction.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class MarginAnimationListener implements Animation.AnimationListener {
    final AbstractRoomFragment host;
    final int margin;

    MarginAnimationListener(AbstractRoomFragment host, int margin) {
        this.host = host;
        this.margin = margin;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing first drops the animation's transform, so afterwards only the new margin places
        // the view.
        host.mTabIndicator.clearAnimation();
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) host.mTabIndicator.getLayoutParams();
        layoutParams.leftMargin = margin;
        host.mTabIndicator.setLayoutParams(layoutParams);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
