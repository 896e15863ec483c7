/*
 * Parses a paged room list: when TagCode is 0 it reads a path prefix, passes it with the roomList
 * text to ResponseParser.parseRoomList, appends the result to rooms and reads the roomTotal count.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;

public final class NewRoomParser extends JsonParser {

	private final String tag = "NewRoomParser";

	private final String roomListKey = "roomList";

	private final String roomTotalKey = "roomTotal";

	private final String pathPrefixKey = "pathPrefix";

	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();

	private String pathPrefix;

	private int total;

	@Override
	public final int parse(String jsonStr) {
		// The whole reply is logged at info level before parsing.
		DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			int tagCode = -1;
			if (json.has("TagCode")) {
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
				if (tagCode == 0) {
					pathPrefix = getString(pathPrefixKey);
					String roomListStr = getString(roomListKey);
					if (roomListStr != null) {
						// reset sets rooms to null, so it is recreated here.
						if (rooms == null) {
							rooms = new ArrayList<RoomNode>();
						}
						rooms.addAll(ResponseParser.parseRoomList(roomListStr, pathPrefix));
					}
					total = getInt(roomTotalKey);
				}
			}
			// Any exception returns -1, even after rooms were partly filled.
			return tagCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public final ArrayList<RoomNode> getRooms() {
		return rooms;
	}

	public final int getTotal() {
		return total;
	}

	@Override
	public final void reset() {
		json = null;
		if (rooms != null) {
			rooms.clear();
		}
		// After reset, getRooms returns null until a later successful parse; pathPrefix and total
		// keep their last values.
		rooms = null;
	}

}
