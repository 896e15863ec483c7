/*
 * Reads TagCode and the single entry of "followFansList" into followId and fansCount, and
 * getFansCount exposes the count.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowFansParser extends JsonParser {

	private long followId;

	private int fansCount;

	@Override
	public final int parse(String jsonStr) {

		int code = -1;

		try {
			JSONObject json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				code = tagCode != null ? Integer.parseInt(tagCode) : -1;
			}

			if (json.has("followFansList")) {
                JSONArray jsonArray = json.getJSONArray("followFansList");
                // Only a list of exactly one entry is read; an empty or longer list leaves both
                // fields at their earlier values. The list is read whatever TagCode holds.
                if (jsonArray.length() == 1) {
                    followId = jsonArray.getJSONObject(0).getLong(
                            "followId");
                    fansCount = jsonArray.getJSONObject(0).getInt(
                            "followFansCount");
                }
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Invalid JSON, a non-numeric TagCode or a missing key in the entry gives -1.
			code = -1;
		}

		return code;
	}

	@Override
	public final void reset() {

	}

	public final int getFansCount() {
		return fansCount;
	}

}
