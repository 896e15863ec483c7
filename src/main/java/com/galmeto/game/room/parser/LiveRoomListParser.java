/*
 * Parses a live-room list response into RoomNode objects or, when the response has no roomList,
 * into plate groups that each hold their own rooms. parse checks TagCode, stores pathPrefix and
 * then hands the roomList string to parseRooms. parsePlates reuses parseRooms for each plate's
 * result string, so both paths depend on pathPrefix having been read first. Rooms are appended to
 * the shared list and plates to their own list, and both are read through getters.
 */
package com.galmeto.game.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.game.room.giftdata.GiftTabInfo;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public final class LiveRoomListParser extends JsonParser {

	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	private String pathPrefix;
	private int liveTotal;
	
	private final String logTag = "RoomParser";
	private final String roomListKey = "roomList";
	private final String liveTotalKey = "liveTotal";
	private final String pathPrefixKey = "pathPrefix";
	private final String plateListKey = "plateList";
	
	private ArrayList<GiftTabInfo> plates = new ArrayList<GiftTabInfo>();

	/**
	 * Parses the whole response again to get plateList. Each element becomes a GiftTabInfo whose
	 * type, title and count come from id, title and liveTotal, and whose items are the rooms in
	 * its result string. A JSONException stops the loop and keeps the plates added so far.
	 */
	private void parsePlates(String result) {
		JSONArray platesList = null;
		try {
			platesList = new JSONObject(result).getJSONArray(plateListKey);
			if(null != platesList){
				GiftTabInfo giftTabInfo = null;
				JSONObject jo = null;
				for(int i=0; i<platesList.length(); ++i){
					giftTabInfo = new GiftTabInfo();
					jo = platesList.optJSONObject(i);
					giftTabInfo.setType(optInt(jo, "id"));
					giftTabInfo.setTitle(optString(jo, "title"));
					giftTabInfo.setCount(optInt(jo, "liveTotal"));
					giftTabInfo.setItems(parseRooms(optString(jo,"result")));
					plates.add(giftTabInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds nodes from a JSON array string and keeps only entries whose liveType is present and
	 * nonzero; an entry with liveType 0 or no liveType is dropped. Poster paths are prefixed with
	 * pathPrefix, so prefix "p/" and path "a.jpg" give "p/a.jpg".
	 */
	private ArrayList<RoomNode> parseRooms(String result) {
		int liveType = 0;
		RoomNode roomNode = null;
		JSONArray array = null;
		JSONObject obj = null;
		ArrayList<RoomNode> retrooms = new ArrayList<RoomNode>();
		try {
			array = new JSONArray(result);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// A non-object element throws here and ends the loop, and the rooms collected
				// before it are still returned.
				obj = (JSONObject) array.get(i);
				roomNode = new RoomNode();
				liveType = obj.has("liveType") ? obj.getInt("liveType") : 0;
				if (liveType != 0) {
					roomNode.setPlayState(liveType);
					if (obj.has("userId")) {
						// The user id serves as both the room id and the user id.
						roomNode.setRoomId(obj.getLong("userId"));
						roomNode.setUserId(obj.getLong("userId"));
					}
					if (obj.has("actorLevel")) {
						roomNode.setActorLevel(obj.getInt("actorLevel"));
					}
					if (obj.has("onlineCount")) {
						roomNode.setCurMembers(obj.getInt("onlineCount"));
					}
					if (obj.has("poster_path_272"))
						roomNode.setRoomNormalThumb(pathPrefix
								+ obj.getString("poster_path_272"));
					if (obj.has("poster_path_1280"))
						roomNode.setRoomBigThumb(pathPrefix
								+ obj.getString("poster_path_1280"));					
					if (obj.has("max")) {
						roomNode.setMaxMembers(obj.getInt("max"));
					}
					if (obj.has("playtime")) {
						roomNode.setPlayTime(obj.getLong("playtime"));
					}
					if (obj.has("richLevel")) {
						roomNode.setRichLevel(obj.getInt("richLevel"));
					}
					if (obj.has("nickname"))
						roomNode.setRoomNick(obj.getString("nickname").trim());
					if (obj.has("roomTheme"))
						roomNode.setRoomName(obj.getString("roomTheme").trim());
					if(obj.has("roomGender")){
						roomNode.setSex(obj.getInt("roomGender"));
					}
					if(obj.has("isRookie")){
						roomNode.setIsNewBeauty(obj.getInt("isRookie"));
					}
					if(obj.has("isWeekly")){
						roomNode.setIsWeekStar(obj.getInt("isWeekly"));
					}
					if(obj.has("roomMode")){
						roomNode.setRoomMode(obj.getInt("roomMode"));
					}
					if (obj.has("icon"))
						roomNode.setRoomIcon(obj.getInt("icon"));
					
					if(obj.has("roomSource")) 
						roomNode.setRoomSource(obj.getInt("roomSource"));

					// screenType defaults to 1 when absent.
					roomNode.setStreamType(obj.optInt("screenType", 1));

					DebugLog.logInfo(logTag, "roomlist add->" + roomNode);
					retrooms.add(roomNode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retrooms;
	}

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
					if (json.has(pathPrefixKey)) {
						pathPrefix = json.getString(pathPrefixKey);
					}
					// The list is appended to, so rooms from earlier calls stay until reset.
					String result = getString(roomListKey);
				    if ( null != result) {
				    	rooms.addAll(parseRooms(result));
				    }
					liveTotal = getInt(liveTotalKey);
					//没有roomList结构时解析plateList结构
					if(null == result && json.has(plateListKey)){
						parsePlates(jsonString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception makes the call report -1, even after a tag code of 0, but rooms
			// already appended remain in the list.
			tagCode = -1;
		}
		return tagCode;
	}

	public final ArrayList<RoomNode> getRooms() {
		return rooms;
	}

	public final int getLiveTotal() {
		return liveTotal;
	}

	@Override
	public final void reset() {
		json = null;
		if (rooms != null)
			rooms.clear();
		rooms = new ArrayList<RoomNode>();
	}

	public final ArrayList<GiftTabInfo> getPlates() {
		return plates;
	}

}
