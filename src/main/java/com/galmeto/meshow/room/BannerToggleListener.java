/*
 * Handles taps on the banner card image. In info mode it slides BannerCard's panel in or out with
 * a two-step translationX animation, guarded by isAnimating so overlapping taps are ignored.
 * Outside info mode it opens the activity page the same way BannerClickListener does. Every tap
 * also logs a page event.
 */
package com.galmeto.meshow.room;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.ActionWebview;

/**
 * Banner切换
 */
final class BannerToggleListener implements View.OnClickListener {
    final BannerCard card;

    BannerToggleListener(BannerCard owner) {
        this.card = owner;
    }

    @Override
    public final void onClick(View v) {
        if (card.isInfoMode) {
            if (!card.isAnimating) {
                if (card.isCollapsed) {
                    card.isAnimating = true;
                    // The panel is made visible first. It then moves from -slideDistance to 0 in
                    // 250 ms and from 0 to -slideOffset in 100 ms, so it ends slightly tucked in.
                    // With 410 px and 20 px, it moves 410 px right, then 20 px back.
                    card.slideContainer.setVisibility(View.VISIBLE);

                    ObjectAnimator animateSlide = ObjectAnimator.ofFloat(
                            card.slideContainer,
                            "translationX",
                            new float[] {-card.slideDistance, 0});
                    animateSlide.setDuration(250);
                    ObjectAnimator animateOffset = ObjectAnimator.ofFloat(
                            card.slideContainer,
                            "translationX",
                            new float[] {0, -card.slideOffset});
                    animateOffset.setDuration(100);
                    AnimatorSet expandAnimation = new AnimatorSet();
                    expandAnimation.play(animateSlide).before(animateOffset);
                    expandAnimation.start();
                    // ShowAnimationListener clears isAnimating and sets isCollapsed to false when
                    // the set ends, so the next tap collapses the panel.
                    expandAnimation.addListener(new ShowAnimationListener(card));
                } else {
                    // Collapsing runs the steps in reverse: -slideOffset to 0 in 100 ms, then 0 to
                    // -slideDistance in 250 ms. HideAnimationListener then hides the panel.
                    card.isAnimating = true;

                    ObjectAnimator animateSlide = ObjectAnimator.ofFloat(
                            card.slideContainer,
                            "translationX",
                            new float[] {-card.slideOffset, 0});
                    animateSlide.setDuration(100);
                    ObjectAnimator animateOffset = ObjectAnimator.ofFloat(
                            card.slideContainer,
                            "translationX",
                            new float[] {0, -card.slideDistance});
                    animateOffset.setDuration(250);
                    AnimatorSet collapseAnimation = new AnimatorSet();
                    collapseAnimation.play(animateSlide).before(animateOffset);
                    collapseAnimation.start();
                    collapseAnimation.addListener(new HideAnimationListener(card));
                }
            }
        } else if (!TextUtils.isEmpty(card.url)) {
            Intent activityIntent = new Intent(card.context, ActionWebview.class);
            activityIntent.putExtra("ActionWebview.url",
                    card.url);
            activityIntent.putExtra("ActionWebview.title",
                    card.context.getString(R.string.kk_gift_activity));
            card.context.startActivity(activityIntent);

            Context context = card.context;
            StatisticsReporter.insertActpyRemark(StatisticsReporter.CODE_9,
                    StatisticsReporter.CODE_2293,
                    0,
                    card.url);
        }

        // Logged on every tap, whichever branch ran, including taps ignored during an animation.
        Context context = card.context;
        StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9,
                StatisticsReporter.CODE_2292);
    }
}
