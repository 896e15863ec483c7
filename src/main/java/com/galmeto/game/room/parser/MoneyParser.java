/*
 * Reads the money value as a string from a response. Success is 0 and depends only on the money
 * key being present, since no TagCode is checked.
 */
package com.galmeto.game.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class MoneyParser extends JsonParser {

	private String money;

	@Override
	public final int parse(String jsonString) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("money")) {
				money = getString("money");
				tagCode = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public final String getMoney() {
		return money;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
