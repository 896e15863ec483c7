/*
 * Closes the dialog only after its animation has ended. It first clears the running animation on
 * each of the three icons, then cancels the dialog. Clicks that arrive before the animationEnded
 * flag is set are ignored.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.ImageView;

final class CancelAnimationListener implements View.OnClickListener {
	final ImageView firstIcon;
	final ImageView secondIcon;
	final ImageView thirdIcon;
	final AnimatedHintDialog panel;

	CancelAnimationListener(AnimatedHintDialog panel, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon) {
		this.panel = panel;
		this.firstIcon = firstIcon;
		this.secondIcon = secondIcon;
		this.thirdIcon = thirdIcon;
	}

	@Override
	public final void onClick(View view) {
		if (panel.animationEnded) {
			firstIcon.clearAnimation();
			secondIcon.clearAnimation();
			thirdIcon.clearAnimation();
            panel.cancel();
		}
	}
}
