package com.galmeto.kkcommon.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class AnimationFactory {
		
		public static AlphaAnimation createAlphaAnimation(final int duration, float fromAlpha, float toAlpha) {
			final AlphaAnimation aa = new AlphaAnimation(1.0f, toAlpha);
			aa.setDuration(duration);
			return aa;
		}
		
		public static ScaleAnimation createScaleAnimation(final int duration, float fromScaleX, float fromScaleY, float toScaleX, float toScaleY) {
			// Pivot is 0.5 of the view's own size on each axis, so scaling is centred.
			final ScaleAnimation sa = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(2000);
			return sa;
		}
	}
