/*
 * Parses a message-count response, returning its TagCode or -1, and reads msgTotalCount whatever
 * the tag code is, so a nonzero tag still updates the count.
 */
package com.galmeto.game.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class MessageCountParser extends JsonParser {

	private int msgTotalCount;

	public final int getMsgTotalCount() {
		return msgTotalCount;
	}

	@Override
	public final int parse(String jsonString) {
		int tagCode = -1;
		String tag;

		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				tag = json.getString("TagCode");
				if (tag != null)
					tagCode = Integer.parseInt(tag);
			}
			msgTotalCount = getInt("msgTotalCount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
