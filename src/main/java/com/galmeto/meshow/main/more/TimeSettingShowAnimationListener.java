/*
 * Shows the time-setting panel of NotifyTimeSetActivity once its show animation finishes. The
 * panel becomes VISIBLE only when the animation ends, not when it starts.
 */
package com.galmeto.meshow.main.more;

import android.view.View;
import android.view.animation.Animation;

final class TimeSettingShowAnimationListener implements Animation.AnimationListener {
	final NotifyTimeSetActivity activity;

	TimeSettingShowAnimationListener(NotifyTimeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.timeSettingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the end of the animation needs work, so start and repeat are left empty.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
