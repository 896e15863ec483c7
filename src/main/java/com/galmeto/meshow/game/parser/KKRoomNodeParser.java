/*
 * Turns a JSON array of room objects into GameRoomNode entries held in roomNodes. Portrait and
 * poster paths are prefixed with the imagePrefix given at construction. For each element it points
 * the shared json field at that object, reads every field through the getters, and then parses the
 * nested roomCataList into GiftCategory objects. Nodes accumulate across parse calls until reset
 * clears the list.
 */
package com.galmeto.meshow.game.parser;

import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameRoomNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class KKRoomNodeParser extends JsonParser {
	private final String roomCataKey = "roomCataList";
	private final String cataIdKey = "cataId";
	private final String cataNameKey = "cataName";
	/**
	 * 图片前缀
	 */
	private String imagePrefix;
	/**
	 * 房间结点列表
	 */
	private List<GameRoomNode> roomNodes;

	public KKRoomNodeParser(final String imagePrefix) {
		this.roomNodes = new ArrayList<GameRoomNode>();
		this.imagePrefix = imagePrefix;
	}

	/**
	 * Returns null for empty input and may return a partial list if an element fails. It points
	 * json at each category object, so the caller must finish reading the room before calling it.
	 */
	private List<GiftCategory> parseCataList(final String catelistJson) {
		if (StringUtils.isEmpty(catelistJson)) {
			return null;
		}
		final List<GiftCategory> cataList = new ArrayList<GiftCategory>();
		try {
			final JSONArray arr = new JSONArray(catelistJson);
			final int len = arr.length();
			GiftCategory cata;
			for (int i = 0; i < len; i++) {
				json = (JSONObject) arr.get(i);
				cata = new GiftCategory();
				cata.setId(getInt(cataIdKey));
				cata.setName(getString(cataNameKey).trim());
				cataList.add(cata);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cataList;
	}

	@Override
	public int parse(final String jsonStr) {
		DebugLog.logInfo("KKRoomNodeParser", "jsonStr->" + jsonStr);
		int tag = -1;
		if (StringUtils.isEmpty(jsonStr)) {
			return tag;
		}
		try {
			final JSONArray array = new JSONArray(jsonStr);
			final int count = array.length();
			GameRoomNode room;
			for (int i = 0; i < count; i++) {
				// An element that is not an object throws here. The loop ends with tag -1, while
				// the nodes built earlier stay in roomNodes.
				json = (JSONObject) array.get(i);
				room = new GameRoomNode();
				room.setRoomId(getLong("roomId"));
				room.setNickName(getString("nickname"));
				room.setOnlineCount(getInt("onlineCount"));
				room.setLiveType((short) getInt("liveType"));
				room.setLivestarttime(getLong("livestarttime"));
				room.setLiveendtime(getLong("liveendtime"));
				room.setLiveStream(getString("liveStream"));
				room.setActorLevel(getInt("actorLevel"));
				room.setRichLevel(getInt("richLevel"));
				room.setRoomTheme(getString("roomTheme"));
				room.setRoomMode(getInt("roomMode"));
				room.setRoomGender((byte) getInt("roomGender"));
				room.setRoomSource(getInt("roomSource"));
				room.setRoomTag(getString("roomTag"));
				room.setCityId(getInt("cityId"));
				room.setCityName(getString("cityName"));
				// For example, prefix "img/" and portrait "a.jpg" give "img/a.jpg".
				room.setPortrait(imagePrefix + getString("portrait"));
				room.setRoomBigThumb(imagePrefix + getString("poster"));
				// Falls back to 1 when screenType is missing or not numeric.
				room.setStreamType(json.optInt("screenType", 1));

				// The user id and the current member count are copied from roomId and onlineCount.
				room.setUserId(room.getRoomId());
				room.setCurMembers(room.getOnlineCount());
				// Kept last because parseCataList moves json. The roomCataList string is read
				// before the call moves it.
				room.addRoomCataList(this.parseCataList(getString(roomCataKey)));
				DebugLog.logInfo("KKRoomNodeParser", "roomlist add->" + room);
				roomNodes.add(room);
			}
			// Reached only when every element parsed, so 0 means the whole array succeeded.
			tag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tag;
	}

	@Override
	public void reset() {
		if (roomNodes != null) {
			roomNodes.clear();
		}
	}

	public List<GameRoomNode> getRoomNodes() {
		return roomNodes;
	}

}
