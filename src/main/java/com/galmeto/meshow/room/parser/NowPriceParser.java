/*
 * Reads nowPrice from a reply and returns its TagCode, or -1 when the code is absent or the text
 * cannot be parsed.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class NowPriceParser extends JsonParser {

	@Override
	public final int parse(String jsonString) {
		int ret = -1;
		try {
			// parsed into a local object; the shared json field stays untouched
			JSONObject priceJson = new JSONObject(jsonString);
			if (priceJson.has("TagCode")) {
                String str = priceJson.getString("TagCode");
                ret = str != null ? Integer.parseInt(str) : -1;
            }
            // Read whatever the code is, so an error reply that carries nowPrice still updates the
            // value.
            if (priceJson.has("nowPrice")) {
            	nowPrice = priceJson.getLong("nowPrice");
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public final void reset() {
		json = null;
	}
	
	public final long getNowPrice() {
		return nowPrice;
	}
	
	private long nowPrice;
}
