/*
 * Parses a room-list response whose room entries are built by ResponseParser with the response's
 * pathPrefix. When TagCode is 0, the rooms are appended to the list and roomTotal is stored; any
 * exception reports -1.
 */
package com.galmeto.game.room.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;

public final class NewRoomParser extends JsonParser {

	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	private String pathPrefix;
	private int roomTotal;
	
	private final String logTag = "NewRoomParser";
	private final String roomListKey = "roomList";
	private final String roomTotalKey = "roomTotal";
	private final String pathPrefixKey = "pathPrefix";

	@Override
	public final int parse(String jsonString) {
		DebugLog.logInfo(logTag, "jsonStr->" + jsonString);
		int tagCode = -1;
		String tag;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				tag = json.getString("TagCode");
				if (tag != null)
					tagCode = Integer.parseInt(tag);
				if (tagCode == 0) {
					// reset sets the list to null, so it is created again here before the next
					// parse appends to it.
					if (rooms == null)
						rooms = new ArrayList<RoomNode>();
					pathPrefix = getString(pathPrefixKey);
					String result = getString(roomListKey);
				    if ( null != result) {
				    	rooms.addAll(ResponseParser.parseRoomList(result, pathPrefix));
				    }
					roomTotal = getInt(roomTotalKey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final ArrayList<RoomNode> getRooms() {
		return rooms;
	}

	public final int getRoomTotal() {
		return roomTotal;
	}

	@Override
	public final void reset() {
		json = null;
		if (rooms != null)
			rooms.clear();
		// After reset, getRooms returns null until a parse with tag code 0 runs.
		rooms = null;
	}
}
