/*
 * Reacts to each ViewPager page selection for MainActivity. It asks the UI handler to bring the
 * header back and sends visitors back from page 2. It reports swipe direction as a statistics
 * event and keeps currentPosition, the tab icons and the activity's current fragment in step.
 */
package com.galmeto.meshow.main;

import android.support.v4.view.ViewPager;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * Index of the last accepted page. It starts at 0 and is used both to tell swipe direction and
	 * as the target when page 2 is refused.
	 */
	int currentPosition;
	final MainActivity activity;

	MainPageChangeListener(MainActivity mainActivity) {
		this.activity = mainActivity;
		currentPosition = 0;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		DebugLog.logInfo("MainActivity", " arg0 --->" + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.uiHandler.sendEmptyMessage(12);
		// For example, a visitor moving from page 0 to 2 is set back to page 0.
		if (position == 2 && activity.redirectIfVisitor()) {
			activity.viewPager.setCurrentItem(currentPosition);
		} else {
			// TabClickListener sets loginPending to true, so direction statistics and the icon
			// update run only for swipes. The flag is cleared after every accepted selection.
			if(!activity.loginPending){
				if (currentPosition < position) {
					StatsEvents.reportPage(StatsEvents.eventCode19, StatsEvents.eventCode2204);
				} else if (currentPosition > position) {
					StatsEvents.reportPage(StatsEvents.eventCode19, StatsEvents.eventCode2205);
				}
				currentPosition = activity.viewPager.getCurrentItem();
				activity.updateTabIcons(currentPosition);
			}
			currentPosition = activity.viewPager.getCurrentItem();
			activity.setCurrentFragment(currentPosition);
			activity.loginPending = false;
		}
	}
}
