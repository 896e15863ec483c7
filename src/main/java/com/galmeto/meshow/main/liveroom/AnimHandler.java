/*
 * Turns every message it receives into a 150 ms linear integer animation between 0 and the owning
 * HotTitleView's indicatorWidth. The animation runs from the full width down to 0 when the hot tab
 * is selected, and from 0 up to the full width otherwise.
 */
package com.galmeto.meshow.main.liveroom;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;

final class AnimHandler extends Handler {

	final HotTitleView owner;

	AnimHandler(HotTitleView parent) {
		owner = parent;
	}

	@Override
	public final void dispatchMessage(Message msg) {

		int start = 0;
		int end = 0;
		if (owner.hotSelected) {
			start = owner.indicatorWidth;
		} else {
			end = owner.indicatorWidth;
		}
		ValueAnimator anim = ValueAnimator.ofInt(start, end);

		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(150);

		anim.addUpdateListener(new MarginAnimListener(this));

		anim.start();

	}

}
