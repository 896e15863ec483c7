/*
 * Reads a paged room listing when TagCode is 0, appending RoomNode entries to a shared list and
 * reading the page total. roomList entries are mapped as given, while userList entries get the
 * response's pathPrefix prepended to their image paths. Entries from several parse calls add up
 * until reset.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

public final class RoomParser extends JsonParser {

	private final String logTag = "RoomParser";
	private final String roomListKey = "roomList";
	private final String userListKey = "userList";
	private final String pageTotalKey = "pageTotal";
	private final String pathPrefixKey = "pathPrefix";
	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	private int pageTotal;
	/**
	 * Kept across parse calls and not cleared by reset, so a userList in a response without its
	 * own prefix uses the last prefix seen.
	 */
	private String pathPrefix;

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
					if (json.has(pathPrefixKey)) {
						pathPrefix = json.getString(pathPrefixKey);
					}
					// roomList takes precedence; userList is read only when roomList is absent.
					result = getString(roomListKey);
					if (result != null) {
						rooms.addAll(RoomJsonParser.parseRoomList(result));
					} else if (getString(userListKey) != null) {
						rooms.addAll(RoomJsonParser.parseRoomListWithPrefix(getString(userListKey), pathPrefix));
					}
					pageTotal = getInt(pageTotalKey);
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

	public final int getPageTotal() {
		return pageTotal;
	}

	@Override
	public final void reset() {
		json = null;
		if (rooms != null) {
			rooms.clear();
		}
		rooms = new ArrayList<RoomNode>();
	}
}
