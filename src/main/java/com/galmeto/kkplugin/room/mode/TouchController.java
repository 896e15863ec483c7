/*
 * Installs a FocusZoomTouchListener, built with this controller, as the view's touch listener at
 * construction. The package-visible listener and zoomDistance fields stay reachable to that
 * listener.
 */
package com.galmeto.kkplugin.room.mode;

import android.view.MotionEvent;
import android.view.View;

public final class TouchController {
	
	public interface TouchListener {
		void onFocusTouch(MotionEvent event);
		void onZoom(float factor);
	}
	
	private View view;
	float zoomDistance = 0.0f;
	
	View.OnTouchListener touchListener = new FocusZoomTouchListener(this);
	
	TouchListener listener;
	
	public TouchController(View view) {
		this.view = view;
		this.view.setOnTouchListener(touchListener);
	}
	
	public final void setListener(TouchListener listener) {
		this.listener = listener;
	}

}
