/*
 * Runs the looping stage of the animated hint once the moving icon's entry slide ends. It marks
 * the dialog, starts a pulsing alpha on one icon and a fade-and-grow loop on a halo, then posts an
 * AnimationStarter built from this listener one second later. The dialog passes in its static
 * icon, its first halo and its hidden second halo as the three views.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.galmeto.kkcommon.animation.AnimationAdapter;
import com.galmeto.kkcommon.util.AnimationFactory;

final class AnimatedHintAnimationListener extends AnimationAdapter {

	final AnimatedHintDialog owner;
	final ImageView alphaView;
	final ImageView scaleView;
	final ImageView delayedView;

	AnimatedHintAnimationListener(final AnimatedHintDialog owner,
			ImageView alphaView, ImageView scaleView, ImageView delayedView) {
		this.owner = owner;
		this.alphaView = alphaView;
		this.scaleView = scaleView;
		this.delayedView = delayedView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The flag is set first, so the dialog records the finished entry before any loop starts.
		owner.animationEnded = true;
		AlphaAnimation alphaAni = AnimationFactory.createAlphaAnimation(1000,
				1.0f, 0.5f);
		// REVERSE with INFINITE makes each 1000 ms pass go from 1.0 to 0.5 and back again, so one
		// full pulse lasts 2000 ms.
		alphaAni.setRepeatMode(Animation.REVERSE);
		alphaAni.setRepeatCount(Animation.INFINITE);
		alphaView.startAnimation(alphaAni);

		AlphaAnimation fadeAni = AnimationFactory.createAlphaAnimation(2000,
				1.0f, 0.0f);
		fadeAni.setRepeatCount(Animation.INFINITE);

		ScaleAnimation scaleAni = AnimationFactory.createScaleAnimation(2000,
				1.0f, 2.0f, 1.0f, 2.0f);
		scaleAni.setRepeatCount(Animation.INFINITE);

		// Passing false lets the fade and the scale keep their own interpolators; both last 2000
		// ms and restart together.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(fadeAni);
		set.addAnimation(scaleAni);

		scaleView.startAnimation(set);

		delayedView.postDelayed(new AnimationStarter(this), 1000);
	}
}
