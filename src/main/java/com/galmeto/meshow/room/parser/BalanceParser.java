/*
 * Reads a status code and a money amount from a reply, but only when TagCode is 0; any other code
 * leaves the previous values in place.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class BalanceParser extends JsonParser {

	private String statusKey;

	private String moneyKey;

	private int status;

	private long money;

	public BalanceParser() {
		statusKey = "status";
		moneyKey = "money";
	}

	/**
	 * @return the status
	 */
	public final int getStatus() {
		return status;
	}

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
				if (tagCode == 0) {					
					status = getInt(statusKey);
					money = getLong(moneyKey);
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught, so a non-numeric TagCode makes Integer.parseInt throw
			// NumberFormatException out of parse.
			e.printStackTrace();
		}
		return tagCode;
	}

	/**
	 * @return the money
	 */
	public final long getMoney() {
		return money;
	}

	@Override
	public final void reset() {
		// status and money survive reset.
		json = null;
	}

}
