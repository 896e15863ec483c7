/*
 * RelativeLayout that calls an optional listener on each ACTION_UP that reaches it, then
 * dispatches the event normally, so the listener sees the release without consuming it.
 */
package com.galmeto.kkplugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchRelativelayout extends RelativeLayout {

	private TouchUpListener listener;

	public interface TouchUpListener {
		void onTouchUp();
	}

	public TouchRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 设置监听TouchUp
	 * 
	 * @param listener
	 */
	public final void setListener(TouchUpListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Down and move do nothing here, and the listener runs before the children see the up
		// event.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onTouchUp();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
