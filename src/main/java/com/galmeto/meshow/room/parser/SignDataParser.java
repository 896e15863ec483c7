/*
 * Reads signData and maxamount from a reply and treats any non-empty signData as success.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class SignDataParser extends JsonParser {
	
	private int maxAmount;
	private String signData;
	
	public final int getMaxAmount() {
		return maxAmount;
	}

	@Override
	public final int parse(String jsonString) {
		int ret = -1;
		try {
			json = new JSONObject(jsonString);
			try {
				ret = Integer.parseInt(getString("TagCode"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			signData = getString("signData");
			// This overrides TagCode: a reply with code 5 and signData still returns 0, while an
			// unreadable code with no signData returns -1.
			if (!TextUtils.isEmpty(signData)) {
				ret = 0;
			}
			maxAmount = getInt("maxamount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public final String getSignData() {
		return signData;
	}

	@Override
	public final void reset() {
		json = null;
	}

}
