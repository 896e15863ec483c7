/*
 * Finishes the header's open animation. The arrow gets its up image and the title replaces the tab
 * indicator. The shared animating flag is then cleared.
 */
package com.galmeto.meshow.main.game;

import android.view.View;
import android.view.animation.Animation;

import com.galmeto.game.R;

final class ArrowUpAnimationListener implements Animation.AnimationListener {
	
	final GameRoomsViews views;
	
	ArrowUpAnimationListener(GameRoomsViews views) {
		this.views = views;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		views.tabArrow.setImageResource(R.drawable.kk_game_more_arrwo_up);
		views.tabTitle.setVisibility(View.VISIBLE);
		views.tabIndicator.setVisibility(View.GONE);		
		// GameRoomsTabListener ignores tab changes while this flag is true, so clearing it here
		// lets tab selection work again.
		views.animating = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationStart(Animation animation) { }

}
