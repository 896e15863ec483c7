package com.galmeto.meshow.main.liveroom.contacts;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

final class RotateAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    final GroupSearch owner;
    final RotateAnimation animation;

    RotateAnimationListener(GroupSearch groupSearch, RotateAnimation rotateanimation)
    {
        owner = groupSearch;
        animation = rotateanimation;
    }

    @Override
    public final void onAnimationEnd(Animation anim)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation anim)
    {
        // The spin stops only at a repeat boundary, on the first repeat after refreshFinished
        // becomes true. Clearing the view's animation detaches it.
        if (owner.refreshFinished)
        {
            animation.cancel();
            owner.refreshIcon.setAnimation(null);
        }
    }

    @Override
    public final void onAnimationStart(Animation anim)
    {
    }
}
