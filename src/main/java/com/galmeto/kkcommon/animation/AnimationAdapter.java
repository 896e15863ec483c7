/*
 * Gives subclasses a view-animation listener where start and repeat do nothing, so they need only
 * add onAnimationEnd.
 */
package com.galmeto.kkcommon.animation;

import android.view.animation.Animation;

public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
