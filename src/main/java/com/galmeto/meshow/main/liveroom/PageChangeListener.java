/*
 * Reacts to LiveRoomFragment's pager settling on a page. It notifies the fragment's messageHandler
 * and updates the current page and the title highlight. It then shows the new page and hides every
 * other one.
 */
package com.galmeto.meshow.main.liveroom;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

	final LiveRoomFragment owner;

	PageChangeListener(LiveRoomFragment parent) {
		this.owner = parent;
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
		owner.messageHandler.sendEmptyMessage(12);
		owner.selectPage(position);
		for (BaseHeaderView v : owner.pages) {
			if (v == owner.currentPage) {
				v.onShow(); 
			} else {
				v.onHide();
			}
		}
	}

}
