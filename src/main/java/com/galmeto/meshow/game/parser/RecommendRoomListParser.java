/*
 * Parses a recommended-room response. When TagCode is 0 it stores imagePrefix and roomTotal, then
 * passes roomList to a KKRoomNodeParser and appends its nodes to rooms. Rooms accumulate across
 * parse calls until reset clears them.
 */
package com.galmeto.meshow.game.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameRoomNode;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendRoomListParser extends JsonParser {

	private final String logTag = RecommendRoomListParser.class.getSimpleName();
	private final String roomListKey = "roomList";
	private final String roomTotalKey = "roomTotal";
	private final String imagePrefixKey = "imagePrefix";
	
	private ArrayList<GameRoomNode> rooms = new ArrayList<GameRoomNode>();
	private int roomTotal;
	private String imagePrefix;
	
	@Override
	public int parse(String jsonStr) {
		DebugLog.logInfo(logTag, "jsonStr->" + jsonStr);
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				// TagCode is read as text and parsed, so "0" yields 0. A non-numeric value throws,
				// and the catch sets the result to -1.
				tagCode = (tagCodeStr != null) ? Integer.parseInt(tagCodeStr):-1;
				if(tagCode == 0) {
					// When a key is absent, the value from an earlier parse is kept.
					if(json.has(imagePrefixKey)) {
						imagePrefix = json.getString(imagePrefixKey);
					}
					if(json.has(roomTotalKey)) {
						roomTotal = json.getInt(roomTotalKey);
					}
					String roomListJson = getString(roomListKey);
					if(roomListJson != null) {
						KKRoomNodeParser parser = new KKRoomNodeParser(imagePrefix);
						int retCode = parser.parse(roomListJson);
						// Nested nodes are kept only if the whole array parsed, so a single bad
						// element discards every node from this response.
						if(retCode == 0) {
							rooms.addAll(parser.getRoomNodes());
						}
						// Clears the nested parser's list once its nodes have been copied into
						// rooms by addAll.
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

	public int getRoomTotal() {
		return roomTotal;
	}

	@Override
	public void reset() {
		json = null;
		if(rooms != null) {
			rooms.clear();
		}
	}
}
