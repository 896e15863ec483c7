/*
 * Resets the category header once the indicator fade-in started by PopupDismissListener ends: the
 * arrow gets its down image, the title is hidden and the tab indicator is shown again. It reaches
 * the shared views through that dismiss listener.
 */
package com.galmeto.meshow.main.game;

import android.view.View;
import android.view.animation.Animation;

import com.galmeto.game.R;

final class ArrowDownAnimationListener implements Animation.AnimationListener {
	
	final PopupDismissListener dismissListener;
	ArrowDownAnimationListener(PopupDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		dismissListener.views.tabArrow.setImageResource(R.drawable.kk_game_more_arrwo_dowm);
		dismissListener.views.tabTitle.setVisibility(View.GONE);
		dismissListener.views.tabIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {  }

	@Override
	public final void onAnimationStart(Animation animation) {  }
	
	
}
