package com.galmeto.meshow.room.http.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.struct.FirstRechargeInfo;

import org.json.JSONObject;

/**
 * Reads the first-recharge package of the start answer (20010013); no info when the answer has
 * none.
 */
public final class FirstRechargeParser extends JsonParser {

	private FirstRechargeInfo info;

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			tagCode = Integer.parseInt(json.getString("TagCode"));
			if (tagCode == 0 && json.has("packageType")) {
				info = new FirstRechargeInfo(getInt("packageType"), getInt("packageState"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public final FirstRechargeInfo getInfo() {
		return info;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
