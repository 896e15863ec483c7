/*
 * Receives the parsed result of the platform-config request that reloadData queues, casts it to
 * ActivityListParser and hands its activity list to the adapter's appendAdData, which replaces the
 * stored ad cards.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.parser.ActivityListParser;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;

import java.util.ArrayList;

final class AdDataCallback implements ResultCallback {
	AdDataCallback(LiveRoomListAdapter adapter) {
		this.adapter = adapter;
	}
	final LiveRoomListAdapter adapter;
	@Override
	public final void onResult(JsonParser result) {
		final ActivityListParser adParser = (ActivityListParser) result;
		adapter.appendAdData((ArrayList<ContactCard>) adParser.getActivities());
	}
}
