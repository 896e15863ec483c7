/*
 * A Scroller that runs every scroll for its own stored duration, which is 2000 ms until
 * setFastDuration switches it to 400 ms.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class DurationScroller extends Scroller {
	private int duration = 2000;

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public final void setFastDuration(int fastms) {
		duration = 400;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// The caller's duration is replaced by the stored one, so both startScroll forms run for
		// the same time.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
