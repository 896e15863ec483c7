/*
 * Sends every touch on the view to the list's gesture detector and reports back whether the
 * detector consumed it.
 */
package com.galmeto.kkplugin.widget;

import android.view.MotionEvent;
import android.view.View;

final class HorizontalListTouchListener implements View.OnTouchListener {
	final HorizontalListView list;

	HorizontalListTouchListener(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return list.gestureDetector.onTouchEvent(event);
	}
}
