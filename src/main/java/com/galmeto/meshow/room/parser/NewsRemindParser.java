/*
 * Reads the unread news-remind count from a reply and also pushes it into AppState.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.AppState;

public final class NewsRemindParser extends JsonParser{

	@Override
	public final int parse(String jsonString) {
		int ret = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String str = json.getString("TagCode");
                ret = str != null ? Integer.parseInt(str) : -1;
                // A non-zero code returns at once and leaves both the count and AppState
                // untouched. With no TagCode at all, the count is still read and stored, but -1 is
                // returned.
                if (ret != 0) {
                    return ret;
                }
            }
            newsRemindCount = getInt("newsRemindCnt");
            AppState.getInstance().setNewsRemindCount(newsRemindCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
	}
	
	@Override
	public final void reset() {
		json = null;
	}

	public final int getNewsRemindCount() {
		return newsRemindCount;
	}

	private int newsRemindCount;
}
