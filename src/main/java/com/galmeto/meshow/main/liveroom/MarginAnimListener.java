package com.galmeto.meshow.main.liveroom;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

/**
 * Slides host.owner.lineView sideways. Each animated value becomes its left margin, so the
 * animator must produce Integer values or the cast fails.
 */
final class MarginAnimListener implements ValueAnimator.AnimatorUpdateListener{
	final AnimHandler host;
	
	MarginAnimListener(AnimHandler host){
		this.host = host;
	}
	
	@Override
	public final 
	void onAnimationUpdate(ValueAnimator animator) {
		int margin = ((Integer)animator.getAnimatedValue()); 
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) host.owner.lineView.getLayoutParams();
		layoutParams.leftMargin = margin;
		host.owner.lineView.setLayoutParams(layoutParams);
	}
}
