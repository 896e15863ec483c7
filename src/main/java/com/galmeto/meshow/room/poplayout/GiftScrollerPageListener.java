/*
 * Keeps the page indicator row of a GiftScroller in step with its ViewPager. When a new page is
 * selected, the old page's dot gets the normal image and the new page's dot gets the selected
 * image. The scroller's currentPage field is the shared state, read and then overwritten here.
 */
package com.galmeto.meshow.room.poplayout;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

final class GiftScrollerPageListener implements ViewPager.OnPageChangeListener {

	final GiftScroller scroller;

	GiftScrollerPageListener(final GiftScroller scroller) {
		this.scroller = scroller;    
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int destIdx) {
		DebugLog.logInfo(scroller.TAG, "onPageSelected:" + destIdx);
		int currIdx = scroller.currentPage;
		DebugLog.logInfo(scroller.TAG, "curIdx:" + currIdx
				+ " ==>onPageSelected:" + destIdx);
		if (destIdx != currIdx) {
			int size = scroller.indicatorLayout.getChildCount();
			// Both indices are checked against the indicator child count before the cast and the
			// update; if either is out of range, only the sizes are logged.
			if ((destIdx < size) && (currIdx < size)) {
				ImageView currView = (ImageView) scroller.indicatorLayout
						.getChildAt(currIdx);
				ImageView desView = (ImageView) scroller.indicatorLayout
						.getChildAt(destIdx);
				currView.setImageResource(ResourceIds.DrawableIds.pageIndicatorNormal);
				desView.setImageResource(ResourceIds.DrawableIds.pageIndicatorSelected);
			} else {
				DebugLog.logError(scroller.TAG, "idxLayoutSize:" + size);
				DebugLog.logError(scroller.TAG, "desIdx:" + destIdx);
				DebugLog.logError(scroller.TAG, "curIdx:" + currIdx);
			}
			// currentPage moves to the new page in both branches, so the next selection compares
			// against this one.
			scroller.currentPage = destIdx;
		}
	}
}
