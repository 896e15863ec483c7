/*
 * After the hide animation ends, it sets the panel's container to GONE. Then it tells the panel's
 * SlidePanelListener, if one is set, that the panel is hidden.
 */
package com.galmeto.meshow.main.game;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutAnimationListener implements Animation.AnimationListener {
	
	final SlideInPanel panel;
	SlideOutAnimationListener(SlideInPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		panel.container.setVisibility(View.GONE);
		if (panel.listener != null) {
			panel.listener.onHidden();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationStart(Animation animation) { }
	
}
