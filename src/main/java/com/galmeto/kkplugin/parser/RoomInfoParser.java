/*
 * Checks a room info response's TagCode and, when it is 0, builds a RoomNode from the same
 * response through RoomJsonParser.parseRoomInfo.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public final class RoomInfoParser extends JsonParser {

	private final String logTag = "RoomInfoParser";
	private RoomNode roomInfo;

	@Override
	public final int parse(String result) {
		DebugLog.logInfo(logTag, "jsonStr->" + result);
		int tagCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String val = json.getString("TagCode");
				if (val != null) {
					tagCode = Integer.parseInt(val);
				}
				if (tagCode == 0) {
					// The whole result string is parsed a second time, so the room fields are read
					// from the top level beside TagCode, not from a nested key.
					roomInfo = RoomJsonParser.parseRoomInfo(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public RoomNode getRoomInfo() {
		return roomInfo;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
