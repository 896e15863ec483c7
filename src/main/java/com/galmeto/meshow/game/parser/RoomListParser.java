/*
 * Parses a room-list response that carries an expiry value. When TagCode is 0 it records
 * imagePrefix and expireTime, then passes roomList to a KKRoomNodeParser and appends the nodes to
 * rooms. The list keeps growing across calls until reset.
 */
package com.galmeto.meshow.game.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameRoomNode;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomListParser extends JsonParser {

	private final String logTag = RoomListParser.class.getSimpleName();
	private final String imagePrefixKey = "imagePrefix";
	private final String expireTimeKey = "expireTime";
	private final String roomListKey = "roomList";
	
	private ArrayList<GameRoomNode> rooms = new ArrayList<GameRoomNode>();
	private String imagePrefix;
	private int expireTime;
	
	@Override
	public int parse(String jsonStr) {
		DebugLog.logInfo(logTag, "jsonStr->" + jsonStr);
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				// A missing TagCode leaves -1. A non-numeric one throws, and the catch turns it
				// into -1.
				tagCode = (tagCodeStr != null) ? Integer.parseInt(tagCodeStr):-1;
				if(tagCode == 0) {
					if(json.has(imagePrefixKey)) {
						imagePrefix = json.getString(imagePrefixKey);
					}
					if(json.has(expireTimeKey)) {
						expireTime = json.getInt(expireTimeKey);
					}
					String roomListJson = getString(roomListKey);
					if(roomListJson != null) {
						// Uses the prefix set just above, or the one kept from an earlier parse if
						// the key was absent this time.
						KKRoomNodeParser parser = new KKRoomNodeParser(imagePrefix);
						int retCode = parser.parse(roomListJson);
						// Nodes are added only when the nested parse returned 0, meaning every
						// element was read.
						if(retCode == 0) {
							rooms.addAll(parser.getRoomNodes());
						}
						// Clears the nested list after its nodes were added to rooms.
						parser.reset();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		
		return tagCode;
	}

	public ArrayList<GameRoomNode> getRooms() {
		return rooms;
	}

	public int getExpireTime() {
		return expireTime;
	}

	@Override
	public void reset() {
		json = null;
		if(rooms != null) {
			rooms.clear();
		}
	}
}
