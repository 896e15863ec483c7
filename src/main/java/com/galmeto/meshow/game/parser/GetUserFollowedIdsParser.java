/*
 * Reads the followedIds array from a response whose TagCode is 0 and adds each id to the shared
 * GameSettings instance. The parser keeps no results of its own, so reset has nothing to clear.
 */
package com.galmeto.meshow.game.parser;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserFollowedIdsParser extends JsonParser {

	@Override
	public int parse(final String jsonStr) {
		DebugLog.logVerbose("GetUserFollowedIdsParser", jsonStr);
		int tag = -1;
		if (StringUtils.isEmpty(jsonStr)) {
			return tag;
		}
		try {
			json = new JSONObject(jsonStr);
			tag = getInt("TagCode");
			setResultCode(tag);
			if (tag == 0) {
				final JSONArray array = json.getJSONArray("followedIds");
				// If an element fails partway through, the ids before it have already been added
				// to GameSettings.
				for (int i = 0; i < array.length(); i++) {
					GameSettings.getInstance().addFollowedId(array.getLong(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tag;
	}

	@Override
	public void reset() {
	}

}
