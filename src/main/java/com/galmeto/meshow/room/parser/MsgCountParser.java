/*
 * Reads msgTotalCount from a reply and returns its TagCode, or -1 when none is given.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class MsgCountParser extends JsonParser {
	
	private int msgTotalCount;

	/**
	 * @return the msgTotalCount
	 */
	public final int getMsgTotalCount() {
		return msgTotalCount;
	}

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
			}
			// Read regardless of the TagCode value, so a non-zero code still updates the count; a
			// non-numeric TagCode throws before this line and the old count stays.
			this.msgTotalCount = getInt("msgTotalCount");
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
