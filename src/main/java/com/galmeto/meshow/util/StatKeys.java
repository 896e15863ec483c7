package com.galmeto.meshow.util;

import android.content.Context;

import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.util.StatsReporter;

/**
 * Page and event codes of the meshow pages' statistics, in the code ranges of StatsEvents: pages
 * are small numbers, 1100 is entering or resuming a page, 2200 up and 2400 up are actions.
 */
public final class StatKeys {
	// Pages.
	public static final String PAGE_LIVE_ROOM = StatsEvents.pageLiveRoom;
	public static final String PAGE_ACTION_WEBVIEW = StatsEvents.PAGE_ACTION;
	public static final String PAGE_NAME_CARD = StatsEvents.eventCode3;
	public static final String RANK_PAGE = StatsEvents.eventCode4;
	public static final String PAGE_FAMILY = StatsEvents.eventCode5;
	public static final String PAGE_STAR_LEVEL = StatsEvents.eventCode9;
	public static final String SEARCH_PAGE = StatsEvents.eventCode10;
	public static final String SHOP_PAGE = StatsEvents.eventCode11;
	public static final String PAGE_DYNAMIC = StatsEvents.eventCode15;
	public static final String PAGE_MATCH = StatsEvents.eventCode17;
	public static final String TASK_PAGE = StatsEvents.eventCode18;
	public static final String PAGE_PAY = StatsEvents.eventCode19;
	public static final String PAGE_SERVICE_CENTER = "20";
	public static final String EVENT_TYPE_SHOW = "21";
	public static final String EVENT_TYPE_BACK = EVENT_TYPE_SHOW;

	// Entering or resuming a page.
	public static final String EVENT_RESUME = StatsEvents.EVENT_RESUME;
	public static final String EVENT_MATCH_RESUME = EVENT_RESUME;
	public static final String EVENT_PAY_RESUME = EVENT_RESUME;
	public static final String EVENT_SERVICE_CENTER_SHOW = EVENT_RESUME;
	public static final String AREA_SELECT_SHOW = EVENT_RESUME;
	public static final String TASK_ENTER = EVENT_RESUME;
	public static final String FAMILY_LIST_SHOW = EVENT_RESUME;
	public static final String SHOP_SHOW = EVENT_RESUME;
	public static final String SEARCH_VIEW = EVENT_RESUME;
	public static final String RANK_PAGE_VIEW = EVENT_RESUME;
	public static final String EVENT_VIEW_NAMECARD = EVENT_RESUME;
	public static final String ACTION_DYNAMIC_DETAIL = EVENT_RESUME;

	// Actions.
	public static final String EVENT_ENTER_ROOM = StatsEvents.EVENT_ENTER_ROOM;
	public static final String EVENT_ENTER_ROOM_FROM_ROOM = StatsEvents.eventCode2208;
	public static final String EVENT_BACK = StatsEvents.EVENT_BACK;
	public static final String AREA_SELECT_BACK = EVENT_BACK;
	public static final String EVENT_OPEN_URL = "2410";
	public static final String OTHER_RANK_TODAY = "2411";
	public static final String OTHER_RANK_WEEK = "2412";
	public static final String OTHER_RANK_MONTH = "2413";
	public static final String OTHER_RANK_ALL = "2414";

	// Keys of an event's JSON context.
	public static final String KEY_RANK_TIME_INDEX = "rankTimeIndex";

	/** An event of a page that opens a room, with the room id in its context. */
	public static void onRoomEvent(String page, String event, long roomId, Context context) {
		StatsReporter.reportRoomAction(context, page, event, roomId, 0);
	}
}
