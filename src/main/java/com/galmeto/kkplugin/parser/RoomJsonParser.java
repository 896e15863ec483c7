/*
 * Static helpers read a response stream into a string for any JsonParser and map room JSON objects
 * to RoomNode values. parseStream hands the text to the given parser's parse; parseRoomInfo and
 * parseRoomList map objects with toRoomInfo, while parseRoomListWithPrefix uses
 * toRoomInfoWithPrefix, which prepends a path prefix to image paths. Mapping errors are printed,
 * not thrown, and the node or list filled so far is returned.
 */
package com.galmeto.kkplugin.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomJsonParser {

	/**
	 * Returns -1 when either argument is null, 91 when the stream yields no text or reading fails,
	 * and otherwise whatever parser.parse returns.
	 */
	public static int parseStream(InputStream in, JsonParser parser) {
		if (in == null || parser == null) {
			return -1;
		}

		String jsonString = null;
		try {
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in));
			StringBuffer stringBuffer = new StringBuffer();
			String line;
			while ((line = bufferReader.readLine()) != null) {
				stringBuffer.append(line);
			}
			jsonString = stringBuffer.toString();
		} catch (Exception e) {
			// A read failure leaves jsonString null, so the caller gets 91 and parse is not called
			// on partial text.
			e.printStackTrace();
		}
		DebugLog.logInfo("HtmlParser", "json->" + jsonString);

		if (jsonString != null && !"".equals(jsonString)) {
			return parser.parse(jsonString);
		} else {
			return 91;
		}
	}

	/**
	 * Returns null only when the text is not a JSON object; a field that fails inside toRoomInfo
	 * still yields a node.
	 */
	public static RoomNode parseRoomInfo(String json) {
		RoomNode roomInfo = null;
		try {
			roomInfo = toRoomInfo(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomInfo;
	}

	/**
	 * 根据json数据解析为RoomInfo数据
	 */
	private static RoomNode toRoomInfo(final JSONObject json) {
		RoomNode node = new RoomNode();
		try {
			// When both keys are present roomId wins because it is applied second; either key sets
			// room id and user id to the same value.
			if (json.has("userId")) {
				node.setRoomId(json.getLong("userId"));
				node.setUserId(json.getLong("userId"));
			}
			if (json.has("roomId")) {
				node.setRoomId(json.getLong("roomId"));
				node.setUserId(json.getLong("roomId"));
			}
			// An invalid validId throws here and jumps to the catch, so every field after this
			// check stays unset while the ids already read are kept.
			if (json.has("validId")) {
				String liveText = json.getString("validId");
				if (!TextUtils.isEmpty(liveText)) {
					// 仅校验 validId 是否为合法 JSON
					new JSONObject(liveText);
				}
			}
			if (json.has("actorLevel")) {
				node.setActorLevel(json.getInt("actorLevel"));
			}
			// The 128 portrait is preferred; the 256 one is used only when the 128 key is absent.
			if (json.has("portrait_path_128")) {
				node.setAvatar(json.getString("portrait_path_128"));
			} else if (json.has("portrait_path_256")) {
				node.setAvatar(json.getString("portrait_path_256"));
			}
			if (json.has("onlineCount")) {
				node.setCurMembers(json.getInt("onlineCount"));
			}
			if (json.has("poster_path_1280")) {
				node.setRoomBigThumb(json.getString("poster_path_1280"));
			}
			if (json.has("poster_path_272")) {
				node.setRoomNormalThumb(json.getString("poster_path_272"));
			}
			if (json.has("max")) {
				node.setMaxMembers(json.getInt("max"));
			}
			if (json.has("playtime")) {
				node.setPlayTime(json.getLong("playtime"));
			}
			if (json.has("richLevel")) {
				node.setRichLevel(json.getInt("richLevel"));
			}
			if (json.has("nickname")) {
				node.setRoomName(json.getString("nickname").trim());
			}
			if (json.has("roomTheme")) {
				node.setRoomTheme(json.getString("roomTheme").trim());
			}
			if (json.has("gender")) {
				node.setSex(json.getInt("gender"));
			}
			if (json.has("contribution")) {
				node.setContribution(json.getLong("contribution"));
			}
			if (json.has("signature")) {
				node.setSignature(json.getString("signature"));
			}
			if (json.has("liveType")) {
				node.setPlayState(json.getInt("liveType"));
			}
			if (json.has("roomMode")) {
				node.setRoomMode(json.getInt("roomMode"));
			}
			if (json.has("icon")) {
				node.setRoomIcon(json.getInt("icon"));
			}

		} catch (Exception e) {
			// Any key that cannot be read as its type, such as a non-numeric actorLevel, ends the
			// mapping here; the node is still returned with the fields set before it.
			e.printStackTrace();
		}
		return node;
	}

	/**
	 * 根据json数据解析为RoomInfo数据
	 */
	private static RoomNode toRoomInfoWithPrefix(final JSONObject json, String pathPrefix) {
		// Uses the same key mapping as toRoomInfo without the validId check, but prepends the
		// prefix to every portrait and poster path; with prefix p/ and portrait_path_128 a.jpg the
		// avatar becomes p/a.jpg.
		RoomNode node = new RoomNode();
		try {
			if (json.has("userId")) {
				node.setRoomId(json.getLong("userId"));
				node.setUserId(json.getLong("userId"));
			}
			if (json.has("roomId")) {
				node.setRoomId(json.getLong("roomId"));
				node.setUserId(json.getLong("roomId"));
			}
			if (json.has("actorLevel")) {
				node.setActorLevel(json.getInt("actorLevel"));
			}
			if (json.has("portrait_path_128")) {
				node.setAvatar(pathPrefix + json.getString("portrait_path_128"));
			} else if (json.has("portrait_path_256")) {
				node.setAvatar(pathPrefix + json.getString("portrait_path_256"));
			}
			if (json.has("onlineCount")) {
				node.setCurMembers(json.getInt("onlineCount"));
			}
			if (json.has("poster_path_1280")) {
				node.setRoomBigThumb(pathPrefix + json.getString("poster_path_1280"));
			}
			if (json.has("poster_path_272")) {
				node.setRoomNormalThumb(pathPrefix + json.getString("poster_path_272"));
			}
			if (json.has("max")) {
				node.setMaxMembers(json.getInt("max"));
			}
			if (json.has("playtime")) {
				node.setPlayTime(json.getLong("playtime"));
			}
			if (json.has("richLevel")) {
				node.setRichLevel(json.getInt("richLevel"));
			}
			if (json.has("nickname")) {
				node.setRoomName(json.getString("nickname").trim());
			}
			if (json.has("roomTheme")) {
				node.setRoomTheme(json.getString("roomTheme").trim());
			}
			if (json.has("gender")) {
				node.setSex(json.getInt("gender"));
			}
			if (json.has("contribution")) {
				node.setContribution(json.getLong("contribution"));
			}
			if (json.has("signature")) {
				node.setSignature(json.getString("signature"));
			}
			if (json.has("liveType")) {
				node.setPlayState(json.getInt("liveType"));
			}
			if (json.has("roomMode")) {
				node.setRoomMode(json.getInt("roomMode"));
			}
			if (json.has("icon")) {
				node.setRoomIcon(json.getInt("icon"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return node;
	}

	/**
	 * 根据json数据解析为RoomInfo List数据
	 */
	public static ArrayList<RoomNode> parseRoomListWithPrefix(String json, String pathPrefix) {
		ArrayList<RoomNode> roomList = new ArrayList<RoomNode>();
		try {
			final JSONArray array = new JSONArray(json);

			// JSON null entries are skipped, as is any entry whose text is null; a non-object
			// entry throws ClassCastException, caught below, so the list holds only the rooms
			// before it.
			for (int i = 0, s = array.length(); i < s; i++) {
				if (array.get(i) == null || array.get(i).toString().equals("null")) {
					continue;
				}
				RoomNode node = toRoomInfoWithPrefix(((JSONObject) array.get(i)), pathPrefix);
				DebugLog.logInfo("HtmlParser", "roomlist add->" + node);
				roomList.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomList;
	}

	/**
	 * 根据json数据解析为RoomInfo List数据
	 */
	public static ArrayList<RoomNode> parseRoomList(String json) {
		ArrayList<RoomNode> roomList = new ArrayList<RoomNode>();
		try {
			final JSONArray array = new JSONArray(json);
			// Follows the same skipping and early-stop rules as parseRoomListWithPrefix, but maps
			// with toRoomInfo, so each entry also gets the validId check.
			for (int i = 0, s = array.length(); i < s; i++) {
				if (array.get(i) == null || array.get(i).toString().equals("null")) {
					continue;
				}
				RoomNode node = toRoomInfo(((JSONObject) array.get(i)));
				DebugLog.logInfo("HtmlParser", "roomlist add->" + node);
				roomList.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomList;
	}
}
