/*
 * Builds Android view animations with a duration in milliseconds: an alpha fade between two
 * opacities, and a scale between two sizes.
 */
package com.galmeto.kkcommon.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class AnimationFactory {
		
		public static AlphaAnimation createAlphaAnimation(final int duration, float fromAlpha, float toAlpha) {
			final AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
			aa.setDuration(duration);
			return aa;
		}
		
		public static ScaleAnimation createScaleAnimation(final int duration, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY) {
			// Both pivots are RELATIVE_TO_SELF at 0.5, so the view grows or shrinks around its own
			// centre rather than its top-left corner.
			final ScaleAnimation sa = new ScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(duration);
			return sa;
		}
	}
