package com.galmeto.meshow.util.widget;

import android.view.View;
import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {

	final ScreenTextDialog owner ;

	DismissAnimationListener(ScreenTextDialog owner) {
		this.owner = owner;
	}

	public final void onAnimationEnd(Animation animation) {
		// The root is hidden before the animation is cleared, so losing the fill-after alpha
		// cannot flash it back.
		this.owner.rootView.setVisibility(View.GONE);
		this.owner.rootView.clearAnimation();
		this.owner.rootView.setVisibility(View.GONE);
		this.owner.dismiss();
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
