/*
 * Treats a reply as successful when a money key is present, ignoring TagCode: it stores the value
 * as a string and returns 0, or returns -1 when the key is absent or the JSON is malformed; money
 * survives reset.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class MoneyParser extends JsonParser {
	
	private String money;
	
	public final String getMoney() {
		return money;
	}

	@Override
	public final int parse(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
			if (json.has("money")) {
				money = getString("money");
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	@Override
	public final void reset() {
		json = null;
	}

}
