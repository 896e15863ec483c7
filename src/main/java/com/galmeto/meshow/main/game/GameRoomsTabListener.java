/*
 * Handles the category tab strip. On selection it refreshes the cached page and records the
 * category for entry-source tracking and stats. It also recolours the previous and current tab
 * labels. On creation it styles each tab label. It reads the pager and tab views from the shared
 * GameRoomsViews and ignores selections while the header animation runs.
 */
package com.galmeto.meshow.main.game;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.EnterSourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.main.liveroom.section.TabPageIndicator;

final class GameRoomsTabListener implements TabPageIndicator.TabSelectListener {
	
	final GameRoomsViews views;
	
	GameRoomsTabListener(GameRoomsViews views) {
		this.views = views;
	}

	@Override
	public final void onTabChanged(int prevIndex, int curIndex) {
		DebugLog.logVerbose(GameRoomsViews.TAG, "onTabSelected:" + prevIndex + "->" + curIndex);
		// Changes made during the header animation are dropped entirely, including the
		// recolouring.
		if (views.animating) {
			return;
		}
		GameRoomsPagerAdapter adapter = (GameRoomsPagerAdapter) views.viewPager.getAdapter();
		GameRoomFragment page = adapter.getPage(curIndex);
		// A page not yet instantiated has no cache entry, so it is neither refreshed nor reported.
		if (page != null) {
			page.refresh();
			
			EnterSourceHelper.getInstance().setCategory(adapter.getCategoryId(curIndex), false);
			StatsEvents.reportPart(StatsEvents.eventCode7, StatsEvents.eventCode2210, adapter.getCategoryId(curIndex));
		}
		// The indicator's first child is the LinearLayout holding one TextView per tab, indexed
		// like the pages.
		TextView prev = (TextView) ((LinearLayout)views.tabIndicator.getChildAt(0)).getChildAt(prevIndex);
		TextView cur = (TextView) ((LinearLayout) views.tabIndicator.getChildAt(0)).getChildAt(curIndex);
		prev.setTextColor(GameRoomsViews.COLOR_GRAY);
		cur.setTextColor(GameRoomsViews.COLOR_ORANGE);
	}

	@Override
	public final void onTabCreated(TextView tab) {
		DebugLog.logVerbose(GameRoomsViews.TAG, "onCreateTab");
		tab.setGravity(Gravity.CENTER);
		tab.setMaxLines(1);
		tab.setSingleLine();
		// Weight 1 shares spare row width among tabs, and each tab gets 12 dp margins on both
		// sides.
		ViewGroup.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				1.0f);
		((LinearLayout.LayoutParams) wrapContentParams).leftMargin = ((LinearLayout.LayoutParams) wrapContentParams)
				.rightMargin = CommonUtil.dpToPx(views, 12.0F);
		tab.setLayoutParams(wrapContentParams);
		tab.setTextColor(GameRoomsViews.COLOR_GRAY);
	}
	
}
