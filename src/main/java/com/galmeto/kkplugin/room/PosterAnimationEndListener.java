/*
 * Animation listener that clears the poster activity's animating flag once an animation ends.
 * Start and repeat events are ignored. Unlike PosterHideAnimationListener, it leaves view
 * visibility unchanged.
 */
package com.galmeto.kkplugin.room;

import android.view.animation.Animation;

final class PosterAnimationEndListener implements Animation.AnimationListener{
	final RoomPosterActivity activity;

    PosterAnimationEndListener(RoomPosterActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
	public final void onAnimationEnd(Animation animation) {
        activity.animating = false;
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
}
