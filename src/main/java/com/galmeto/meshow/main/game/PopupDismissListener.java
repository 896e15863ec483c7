/*
 * When the category popup closes, it hides the mask and stops any header animations still running.
 * It then plays the reverse transition over 400 ms: the arrow turns 180 degrees, the title fades
 * out and the tab indicator fades in. ArrowDownAnimationListener completes the swap when the
 * indicator fade ends.
 */
package com.galmeto.meshow.main.game;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

	final GameRoomsViews views;
	PopupDismissListener(GameRoomsViews views) {
		this.views = views;
	}
	
	@Override
	public final void onDismiss() {
		// Cleared first, so tab changes are handled at once instead of waiting for the transition.
		views.animating = false;
		views.maskView.setVisibility(View.GONE);
		if (views.tabArrow.getAnimation() != null) {
			views.tabArrow.getAnimation().cancel();
		}
		if (views.tabTitle.getAnimation() != null) {
			views.tabTitle.getAnimation().cancel();
		}
		if (views.tabIndicator.getAnimation() != null) {
			views.tabIndicator.getAnimation().cancel();
		}
		ArrowDownAnimationListener arrowDownListener = new ArrowDownAnimationListener(this);
		// Rotates about the arrow's own centre, at half its width and height.
		Animation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(400);
		animation.setFillEnabled(true);
		views.tabArrow.startAnimation(animation);
		animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(400);
		views.tabTitle.startAnimation(animation);
		animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(400);
		views.tabIndicator.startAnimation(animation);
		animation.setAnimationListener(arrowDownListener);
	}

}
