/*
 * Tells the panel's SlidePanelListener, when one is set, that the slide-in has finished.
 * SlideInPanel.show attaches a new instance to each show animation.
 */
package com.galmeto.meshow.main.game;

import android.view.animation.Animation;

final class SlideInAnimationListener implements Animation.AnimationListener {
	
	final SlideInPanel panel;
	SlideInAnimationListener(SlideInPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (panel.listener != null) {
			panel.listener.onShown();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationStart(Animation animation) { }
	
}
