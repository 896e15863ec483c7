/*
 * Parses a category room-list response into RoomNode objects held by this parser, along with the
 * total count and the image path prefix. parse reads the payload only when TagCode is 0.
 * parseRoomList turns each array element into a RoomNode and builds poster paths from the
 * pathPrefix that parse must set first. Callers read the results through getRooms and getRoomTotal
 * after parse returns.
 */
package com.galmeto.meshow.game.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CateTagParser extends JsonParser {

	private final String logTag = "CateTagParser";
	private final String roomListKey = "roomList";
	private final String roomTotalKey = "roomTotal";
	
	private final String pathPrefixKey = "pathPrefix";
	private final String roomIdKey = "roomId";
	private final String nicknameKey = "nickname";
	private final String onlineCountKey = "onlineCount";
	private final String roomThemeKey = "roomTheme";
	private final String posterKey = "poster_path_272";
	private final String roomSourceKey = "roomSource";
	private final String screenTypeKey = "screenType";
	
	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	private int roomTotal;
	private String pathPrefix;
	
	@Override
	public int parse(String jsonStr) {
		DebugLog.logInfo(logTag, "jsonStr->" + jsonStr);
		// Stays -1 when TagCode is missing or not numeric, or when any step throws. A text value
		// such as "0" is parsed to the number 0.
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				tagCode = (tagCodeStr != null) ? Integer.parseInt(tagCodeStr):-1;
				if(tagCode == 0) {
					// Must run before parseRoomList, which prepends this prefix to every poster
					// path.
					pathPrefix = getString(pathPrefixKey);
					String roomListJson = getString(roomListKey);
					if(roomListJson != null) {
						// Appends instead of replacing, so rooms from earlier parse calls stay
						// here until reset.
						rooms.addAll(parseRoomList(roomListJson));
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
	
	private List<RoomNode> parseRoomList(String roomListJson) {
		List<RoomNode> roomList = new ArrayList<RoomNode>();
		try {
			JSONArray array = new JSONArray(roomListJson);
			JSONObject roomListObject;
			RoomNode room;
			int count = array.length();
			for (int i = 0; i < count; i++) {
				// Skips JSON null entries, whose string form is "null", so the cast below only
				// meets real objects.
				if(array.get(i) == null || array.get(i).toString().equals("null")) {
					continue;
				}
				roomListObject = (JSONObject)array.get(i);
				room = new RoomNode();
				if(roomListObject.has(roomIdKey)) {
					room.setRoomId(roomListObject.getLong(roomIdKey));
					room.setUserId(roomListObject.getLong(roomIdKey));//cate列表接口，roomId与userId一样
				}
				if(roomListObject.has(nicknameKey)) {
					room.setRoomNick(roomListObject.getString(nicknameKey));
				}
				if(roomListObject.has(onlineCountKey)) {
					room.setCurMembers(roomListObject.getInt(onlineCountKey));
				}
				if(roomListObject.has(roomThemeKey)) {
					room.setRoomName(roomListObject.getString(roomThemeKey));
				}
				if(roomListObject.has(posterKey)) {
					String poster = roomListObject.getString(posterKey);
					// An empty poster path leaves the thumbnail unset, so the bare prefix is never
					// stored.
					if(!TextUtils.isEmpty(poster)) {
						room.setRoomBigThumb(pathPrefix + poster);
					}
				}
				if(roomListObject.has(roomSourceKey)) {
					room.setRoomSource(roomListObject.getInt(roomSourceKey));
				}
				// optInt falls back to 1 when screenType is absent or cannot be read as a number.
				room.setStreamType(roomListObject.optInt(screenTypeKey, 1));
				DebugLog.logInfo(logTag, "roomlist add->" + room);
				roomList.add(room);
			}
		} catch (Exception e) {
			// A failing element ends the loop, but the rooms built before it are still returned.
			e.printStackTrace();
		}
		return roomList;
	}

	public ArrayList<RoomNode> getRooms() {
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
		rooms = null;
	}
}
