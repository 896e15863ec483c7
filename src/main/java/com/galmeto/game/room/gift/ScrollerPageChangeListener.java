/*
 * Keeps the page indicator dots under the gift pager in step with the page on screen. On each page
 * change it sets the old dot to the normal image and the new dot to the selected image, then
 * records the page in scroller.currentPage. Scroll progress and scroll state changes are ignored.
 */
package com.galmeto.game.room.gift;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 礼物滚动翻页的监听
 */
final class ScrollerPageChangeListener implements ViewPager.OnPageChangeListener
{
	final GiftScroller scroller;

	ScrollerPageChangeListener(GiftScroller scroller)
	{
		this.scroller = scroller;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		DebugLog.logInfo(scroller.TAG, "onPageSelected:" + position);
		int curIdx = scroller.currentPage;
		DebugLog.logInfo(scroller.TAG, "curIdx:" + curIdx + " ==>onPageSelected:" + position);
		// Reselecting the current page changes nothing.
		if (position != curIdx)
		{
			int idxLayoutSize = scroller.indicatorLayout.getChildCount();
			// Both indices must fall within the indicator's children; e.g. with 3 dots, a move to
			// page 3 leaves the images as they are and only logs the sizes.
			if (position < idxLayoutSize && curIdx < idxLayoutSize)
			{
				ImageView oldImg = (ImageView) scroller.indicatorLayout.getChildAt(curIdx);
				ImageView newImg = (ImageView) scroller.indicatorLayout.getChildAt(position);
				oldImg.setImageResource(ResourceIds.DrawableRes.page_indicator_normal);
				newImg.setImageResource(ResourceIds.DrawableRes.page_indicator_selected);
			}
			else
			{
				DebugLog.logError(scroller.TAG, "idxLayoutSize:" + idxLayoutSize);
				DebugLog.logError(scroller.TAG, "desIdx:" + position);
				DebugLog.logError(scroller.TAG, "curIdx:" + curIdx);
			}
			// currentPage is updated even when the dots could not be switched, so the next change
			// is compared against the page actually shown.
			scroller.currentPage = position;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{

	}
}
