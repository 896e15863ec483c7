/*
 * Reads endTime and showMoney from a reply and returns its TagCode.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class ShowMoneyParser extends JsonParser{

	private long endTime;
	private long showMoney;

	@Override
	public final int parse(String jsonString) {
		int ret = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String str = json.getString("TagCode");
                ret = str != null ? Integer.parseInt(str) : -1;
                // A non-zero code returns before either value is touched. A reply without TagCode
                // still has both values read but reports -1.
                if (ret != 0) {
                    return ret;
                }
            }
            endTime = getLong("endTime");
            showMoney = getLong("showMoney");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
	}
	
	@Override
	public final void reset() {
		json = null;
	}
}
