package com.galmeto.meshow.main.meshow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main pager. Every touch on the pages is shown to the header controller first, which
 * collapses or expands the header on vertical drags; the pages still get the touch.
 */
public class ScrollViewPager extends ViewPager {

	public interface OnTouchEventListener {
		void onTouchEvent(MotionEvent event);
	}

	private OnTouchEventListener headerController;

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderController(OnTouchEventListener headerController) {
		this.headerController = headerController;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (headerController != null) {
			headerController.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
