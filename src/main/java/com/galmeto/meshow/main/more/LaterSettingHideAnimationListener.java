/*
 * Hides the later-setting panel of NotifySettingActivity once its hide animation finishes. The
 * panel becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
 */
package com.galmeto.meshow.main.more;

import android.view.View;
import android.view.animation.Animation;

final class LaterSettingHideAnimationListener implements Animation.AnimationListener {
	final NotifySettingActivity activity;

	LaterSettingHideAnimationListener(NotifySettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.laterSettingLayout.setVisibility(View.INVISIBLE);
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
