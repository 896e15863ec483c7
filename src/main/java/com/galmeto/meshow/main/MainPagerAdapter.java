/*
 * Feeds the main ViewPager from the activity's liveRoomFragments list. The page count is the list
 * size and page n is element n, so the list must be filled before the pager asks.
 */
package com.galmeto.meshow.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class MainPagerAdapter extends FragmentPagerAdapter {
	final MainActivity activity;

	MainPagerAdapter(MainActivity mainActivity, FragmentManager fm) {
		super(fm);
		this.activity = mainActivity;
	}

	@Override
	public final int getCount() {
		return activity.liveRoomFragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return activity.liveRoomFragments.get(position);
	}
}
