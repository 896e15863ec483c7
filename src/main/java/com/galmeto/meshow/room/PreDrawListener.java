/*
 * Before each draw, copies the bottom layout's measured height into the layout; returning true
 * lets the draw go ahead.
 */
package com.galmeto.meshow.room;

import android.view.ViewTreeObserver;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	ChoiceSongLayout layout;

	PreDrawListener(ChoiceSongLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onPreDraw() {
		int h = layout.bottomLayout.getMeasuredHeight();
		layout.setBottomHeight(h);
		return true;
	}
}
