/*
 * Keeps the row of page-indicator dots in step with the emo pager: on each page change it marks
 * the new dot as selected, resets the previously selected dot and remembers the new page index.
 */
package com.galmeto.kkcommon.widget;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galmeto.kkcommon.R;

final class PageIndicatorListener implements
		ViewPager.OnPageChangeListener {
	final RoomEmoView view;

	PageIndicatorListener(RoomEmoView emoView) {
		view = emoView;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// change the bg of the indicatorLayout
		if (view.indicatorLayout.getChildCount() > position) {
			((ImageView) view.indicatorLayout.getChildAt(position))
					.setImageResource(R.drawable.page_indicator_selected);
			((ImageView) view.indicatorLayout.getChildAt(view.pageIndex))
					.setImageResource(R.drawable.page_indicator_normal);
		}
		// pageIndex is updated even when there is no dot at that position.
		view.pageIndex = position;
	}
}
