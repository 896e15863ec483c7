package com.galmeto.meshow.game.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameRoomCategory;

import org.json.JSONException;
import org.json.JSONObject;

public final class LastLiveRoomListParser extends JsonParser {
	private GameRoomCategory lastLiveHolder;

	public LastLiveRoomListParser() {
		lastLiveHolder = new GameRoomCategory();
	}

	private static void closeParser(JsonParser parser) {
		if (null != parser) {
			parser.reset();
		}
	}

	@Override
	public int parse(String jsonStr) {
		DebugLog.logDebug("LastLiveRoomListParser", "jsonStr->" + jsonStr);
		int tag = -1;
		if (com.b.a.a.a.e.a(jsonStr)) {
			return tag;
		}
		KKRoomNodeParser roomNodeParser = null;
		try {
			json = new JSONObject(jsonStr);
			tag = getInt2("TagCode");
			setResultCode(tag);
			if (tag == 0) {
				lastLiveHolder.setName(getString("imagePrefix"));
				lastLiveHolder.setId(getInt2("expireTime"));
				lastLiveHolder.setCount(getInt2("roomTotal"));
				roomNodeParser = new KKRoomNodeParser(lastLiveHolder.getName());
				tag = roomNodeParser.parse(getString("roomList"));
				lastLiveHolder.addRooms(roomNodeParser.getRoomNodes());
				roomNodeParser.reset();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			closeParser(roomNodeParser);
		}
		return tag;
	}

	@Override
	public void reset() {

	}

	public GameRoomCategory getLastLiveHolder() {
		return lastLiveHolder;
	}
}
