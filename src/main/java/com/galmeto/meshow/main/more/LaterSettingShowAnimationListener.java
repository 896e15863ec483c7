/*
 * Shows the later-setting panel of NotifySettingActivity once its show animation finishes. The
 * panel becomes VISIBLE only when the animation ends, not when it starts.
 */
package com.galmeto.meshow.main.more;

import android.view.View;
import android.view.animation.Animation;

final class LaterSettingShowAnimationListener implements Animation.AnimationListener {
	final NotifySettingActivity activity;

	LaterSettingShowAnimationListener(NotifySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.laterSettingLayout.setVisibility(View.VISIBLE);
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
