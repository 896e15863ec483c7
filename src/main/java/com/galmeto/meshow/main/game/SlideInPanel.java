/*
 * Shows and hides a container with slide animations. A shown flag flips as soon as show or hide
 * starts, so repeated calls do nothing. The container starts invisible and becomes visible before
 * sliding in. After sliding out, SlideOutAnimationListener sets it GONE; the animation listeners
 * then report onShown or onHidden.
 */
package com.galmeto.meshow.main.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.game.R;

public final class SlideInPanel {
	
	public interface SlidePanelListener {
		void onShown();
		void onHidden();
	}
	
	ViewGroup container;
	private Context context;
	SlidePanelListener listener;
	private boolean shown = false;
	
	public SlideInPanel(ViewGroup container, Context context) {
		super();
		this.container = container;
		this.context = context;
		container.setVisibility(View.INVISIBLE);
	}
	
	public final void show() {
		if (shown) {
			return;
		}
		shown = true;
        container.setVisibility(View.VISIBLE);
		
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.kk_down_in);
        anim.setAnimationListener(new SlideInAnimationListener(this));
        container.startAnimation(anim);
	}
	
	public final void setDoneListener(View.OnClickListener l) {
		// The container must hold a view with id done_btn; otherwise findViewById returns null and
		// this throws NullPointerException.
		container.findViewById(R.id.done_btn).setOnClickListener(l);
	}
	
	public final void setListener(SlidePanelListener l) {
		listener = l;
	}
	
	/**
	 * Reflects the last show or hide call, not whether its animation has finished.
	 */
	public final boolean isShown() {
		return shown;
	}
	
	public final void hide() {
		if (!shown) {
			return;
		}
		shown = false;
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.kk_up_out);
		anim.setAnimationListener(new SlideOutAnimationListener(this));
		container.startAnimation(anim);
	}

}
