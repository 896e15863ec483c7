/*
 * Parses a balance response. TagCode is read as a string and turned into an int, and only when it
 * is 0 are status and money filled from the top-level object; the tag code is returned.
 */
package com.galmeto.game.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class BalanceParser extends JsonParser {

	private int status;
	private String statusKey = "status";
	private long money;
	private String moneyKey = "money";

	public final int getStatus() {
		return status;
	}

	@Override
	public final int parse(String jsonString) {
		int tagCode = -1;
		String tag;
		// Only JSONException is caught, so a non-numeric TagCode lets NumberFormatException leave
		// parse.
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				tag = json.getString("TagCode");
				if (tag != null)
					tagCode = Integer.parseInt(tag);
				if (tagCode == 0) {
					status = getInt(statusKey);
					money = getLong(moneyKey);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public final long getMoney() {
		return money;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
