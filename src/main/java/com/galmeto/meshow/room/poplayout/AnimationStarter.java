/*
 * Shows the owner's delayed view and starts a looping hint animation on it. The animation fades
 * from fully opaque to transparent while it scales from normal to double size. Each part lasts
 * 2000 ms and repeats until something clears the view's animation.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.galmeto.kkcommon.util.AnimationFactory;

final class AnimationStarter implements Runnable {
			final AnimatedHintAnimationListener owner;

			AnimationStarter(AnimatedHintAnimationListener owner) {
				this.owner = owner;
			}

			@Override
			public final void run() {

				AlphaAnimation alphaAnimation = AnimationFactory.createAlphaAnimation(2000, 1.0f, 0f);
				alphaAnimation.setRepeatCount(Animation.INFINITE);
				ScaleAnimation scaleAnimation = AnimationFactory.createScaleAnimation(2000, 1f, 2f, 1f, 2f);
				scaleAnimation.setRepeatCount(Animation.INFINITE);
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(alphaAnimation);
				animationSet.addAnimation(scaleAnimation);

				owner.delayedView.setVisibility(View.VISIBLE);
				owner.delayedView.startAnimation(animationSet);
			}
		}
