/*
 * Returns only the TagCode of a reply as a number, or -1 when it is absent or not numeric; no
 * other field is read, and reset clears nothing.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class TagCodeParser2 extends JsonParser{

	@Override
	public final int parse(String jsonString) {
		int ret = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
                String str = json.getString("TagCode");
                ret = str != null ? Integer.parseInt(str) : -1;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public final void reset() {
		
	}
}
