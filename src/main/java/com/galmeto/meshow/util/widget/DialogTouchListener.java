package com.galmeto.meshow.util.widget;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class DialogTouchListener implements View.OnTouchListener {
	
	final ScreenTextDialog owner ;
	
	private boolean hideStarted;
	private float downY;
	private boolean moved;

	DialogTouchListener(ScreenTextDialog owner){
		this.owner = owner;
		this.moved = false;
		this.hideStarted = false;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		float distance = event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downY = distance;
				break;
			case MotionEvent.ACTION_UP:
				// An up without a drag starts the fade-out, only once per dialog.
				if (!this.hideStarted) {
					if (!this.moved) {
						this.hideStarted = true;
						this.owner.rootView.startAnimation(this.owner.hideAnimation);
					}
					// Reset on each up so the next gesture is judged on its own.
					this.moved = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float downDistance = Math.abs(this.downY - distance);
				if (!this.moved) {
					// A move past 10 dp from the down point marks the gesture as a drag, so its up
					// does not dismiss.
					if (downDistance > CommonUtil.dpToPx(owner.getContext(), 10.0F)) {
						this.moved = true;
						return false;
					}
					this.moved = false;
				}
		}
		return false;
	}
}
