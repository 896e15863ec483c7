/*
 * Listener for the input panel's hide animation. The panel is set GONE and animating is cleared
 * only at the end, so the panel stays visible while it animates out.
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.view.animation.Animation;

final class PosterHideAnimationListener implements Animation.AnimationListener {
    final RoomPosterActivity activity;

    PosterHideAnimationListener(RoomPosterActivity activity){
        this.activity = activity;
    }

    @Override
	public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.inputPanel.setVisibility(View.GONE);
        activity.animating = false;
    }

    @Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
}
