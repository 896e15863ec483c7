/*
 * Reads a live session's duration and counters from a response whose TagCode is 0, keeping each in
 * a field that the getters return.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public final class RoomLiveStatsParser extends JsonParser {

	private final String logTag = "RoomLiveStatsParser";
	private final String liveTimeKey = "livetime";
	private final String chatCountKey = "chatcount";
	private final String giftCountKey = "giftcount";
	private final String giftTotalKey = "gifttotal";
	private final String audienceCountKey = "audiencecount";
	private final String shareCountKey = "sharecount";
	/**
	 * Each value keeps its previous contents when its key is missing, and reset only clears the
	 * JSON, so values from an earlier response carry over.
	 */
	private long liveTime;
	private int chatCount;
	private int giftCount;
	private int giftTotal;
	private int audienceCount;
	private int shareCount;

	@Override
	public final int parse(String result) {
		DebugLog.logInfo(logTag, "jsonStr->" + result);
		// -1 is returned when TagCode is missing or not numeric or a present counter cannot be
		// read as a number; a failure midway leaves the counters read before it already updated.
		int tagCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String val = json.getString("TagCode");
				if (val != null) {
					tagCode = Integer.parseInt(val);
				}

				if (tagCode == 0) {
					if (json.has(liveTimeKey)) {
						liveTime = json.getLong(liveTimeKey);
					}
					if (json.has(chatCountKey)) {
						chatCount = json.getInt(chatCountKey);
					}
					if (json.has(giftCountKey)) {
						giftCount = json.getInt(giftCountKey);
					}
					if (json.has(giftTotalKey)) {
						giftTotal = json.getInt(giftTotalKey);
					}
					if (json.has(audienceCountKey)) {
						audienceCount = json.getInt(audienceCountKey);
					}
					if (json.has(shareCountKey)) {
						shareCount = json.getInt(shareCountKey);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final long getLiveTime() {
		return liveTime;
	}

	public final int getAudienceCount() {
		return audienceCount;
	}

	public final int getGiftCount() {
		return giftCount;
	}

	public final int getShareCount() {
		return shareCount;
	}

	public final int getGiftTotal() {
		return giftTotal;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
