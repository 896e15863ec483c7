/*
 * Parses a room-list response into RoomNode objects, with an option to keep only rooms that are
 * live. parse checks TagCode, reads pathPrefix and passes it with the roomList string to
 * parseRooms. parseRooms builds the nodes and trims the result to an even count, and the result is
 * then appended to the shared list. liveOnly is fixed at construction and applies to every call.
 */
package com.galmeto.game.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public final class LivingRoomsParser extends JsonParser {

	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	private String pathPrefix;
	private int liveTotal;
	private boolean liveOnly;

	private final String logTag = "LivingRoomsParser";
	private final String roomListKey = "roomList";
	private final String liveTotalKey = "liveTotal";
	private final String pathPrefixKey = "pathPrefix";

	public LivingRoomsParser(boolean liveOnly) {
		this.liveOnly = liveOnly;
	}

	/**
	 * Skips entries that are JSON null and joins every image path to the given prefix.
	 */
	private ArrayList<RoomNode> parseRooms(String result, String pre) {
		RoomNode roomNode = null;
		JSONArray array = null;
		JSONObject obj = null;
		ArrayList<RoomNode> retrooms = new ArrayList<RoomNode>();
		try {
			array = new JSONArray(result);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// JSONObject.NULL is not a Java null, so the toString comparison is what catches
				// null slots in the array.
				if(null == array.get(i) || array.get(i).toString().equals("null")){
					continue;
				}
				obj = (JSONObject) array.get(i);
				roomNode = new RoomNode();
				// Without liveType the node keeps RoomNode's own default play state, and that
				// value then decides the liveOnly skip.
				if(obj.has("liveType")){
					roomNode.setPlayState(obj.getInt("liveType"));
				}				

				// liveOnly时跳过未在直播的房间
				if (roomNode.getPlayState() == 0 && liveOnly) {
					continue;
				}

				if (obj.has("userId")) {
					roomNode.setRoomId(obj.getLong("userId"));
					roomNode.setUserId(obj.getLong("userId"));
				}
				if (obj.has("luckyId")) {
					roomNode.setLuckId(obj.getInt("luckyId"));
				}
				if (obj.has("actorLevel")) {
					roomNode.setActorLevel(obj.getInt("actorLevel"));
				}
				// The 128-pixel portrait is preferred; the 256 one is used only when the 128 one
				// is absent.
				if (obj.has("portrait_path_128")) {
					roomNode.setAvatar(pre
							+ obj.getString("portrait_path_128"));
				} else if(obj.has("portrait_path_256")){
					roomNode.setAvatar(pre
							+ obj.getString("portrait_path_256"));
				}
				if (obj.has("onlineCount")) {
					roomNode.setCurMembers(obj.getInt("onlineCount"));
				}

				if (obj.has("poster_path_1280")) {
					roomNode.setRoomBigThumb(pre
							+ obj.getString("poster_path_1280"));
				}

				if (obj.has("poster_path_272")) {
					roomNode.setRoomNormalThumb(pre
							+ obj.getString("poster_path_272"));
				}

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
				if (obj.has("gender"))
					roomNode.setSex(obj.getInt("gender"));
				if (obj.has("contribution"))
					roomNode.setContribution((obj.getLong("contribution")));
				if (obj.has("signature"))
					roomNode.setSignature(obj.getString("signature"));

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
				// roomGender is applied after gender, so when both are present roomGender wins.
				if(obj.has("roomGender")){
					roomNode.setSex(obj.getInt("roomGender"));
				}
				if(obj.has("roomSource")){
					roomNode.setRoomSource(obj.getInt("roomSource"));
				}
				roomNode.setStreamType(obj.optInt("screenType", 1));
				DebugLog.logInfo(logTag, "roomlist add->" + roomNode);
				retrooms.add(roomNode);
			}
			// An odd number of rooms loses its last one, so 7 parsed rooms become 6. This step
			// runs only when the whole array parsed without an exception.
			int n = retrooms.size();
			if (n % 2 != 0) {
				retrooms.remove(n - 1);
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
					pathPrefix = getString(pathPrefixKey);
					String result = getString(roomListKey);
				    if ( null != result) {
				    	rooms.addAll(parseRooms(result, pathPrefix));
				    	DebugLog.logDebug(logTag, "==roomList size = " + rooms.size());
				    }
					liveTotal = getInt(liveTotalKey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception turns the result into -1, even after a tag code of 0.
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
}
