/*
 * Reads one room-activity response into a RoomActivityInfo, which getActivity then returns. parse
 * fills the object only when TagCode is 0. Even then it returns 92 instead of 0 when the activity
 * URL is empty or the text "null". Any exception returns 103.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.RoomActivityInfo;

import org.json.JSONObject;

public final class ActivityParser extends JsonParser {

	private RoomActivityInfo activity;

	@Override
	public final int parse(String jsonString) {
		int rc = -1;

		// TagCode
		try {
			json = new JSONObject(jsonString);
			// Without TagCode, rc stays -1 and the activity from an earlier call is left as it
			// was.
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					rc = Integer.parseInt(tagCode);
				} else {
					rc = -1;
				}
				if (0 == rc) {
					// get Result
					activity = new RoomActivityInfo();
					activity.activityIcon = getString("activityIcon");
					activity.statisticUnit = getString("statisticUnit");
					activity.giftId = getInt("giftId");
					activity.androidIcon = getString("androidIcon");
					activity.activityUrl = getString("activityUrl");
					activity.backgroundRgb = getString("backgroundRgb");
					activity.textRgb = getString("textRgb");
					activity.order = getInt("order");
					activity.totalCount = getInt("totalCount");
					activity.diffCount = getInt("diffCount");
					activity.roomShowType = getInt("roomShowType");
					activity.familyDiffCount = getInt("familyDiffCount");
					activity.familyOrder = getInt("familyOrder");
					activity.familyTotalCount = getInt("familyTotalCount");
					// Example: an activityUrl of "null" gives rc 92, yet the activity is still
					// built and getActivity returns it.
					if (TextUtils.isEmpty(activity.activityUrl) || "null".equals(activity.activityUrl)) {
						rc = 92;
					}else{
						rc = 0;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			rc = 103;
		}
		return rc;
	}

	public final RoomActivityInfo getActivity() {
		return activity;
	}

	@Override
	public final void reset() {
	}
}
