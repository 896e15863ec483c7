/*
 * Ease-out curve: 0 maps to 0, 1 to 1, and 0.5 to 1 - 0.03125 = 0.96875.
 */
package com.galmeto.kkplugin.room;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator
{
	public final float getInterpolation(float t)
	{
		t -= 1.0f;
		return t * t * t * t * t + 1.0f;
	}
}
