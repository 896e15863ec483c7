/*
 * Parses a last-live room response into a GameCategory. Its cateName field carries the image
 * prefix and its cateId carries expireTime. The roomList array goes through a KKRoomNodeParser,
 * whose nodes are added to the holder before that parser is reset.
 */
package com.galmeto.meshow.game.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameCategory;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class LastLiveRoomListParser extends JsonParser {
	private GameCategory lastLiveHolder;

	public LastLiveRoomListParser() {
		lastLiveHolder = new GameCategory();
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
		if (StringUtils.isEmpty(jsonStr)) {
			return tag;
		}
		KKRoomNodeParser roomNodeParser = null;
		try {
			json = new JSONObject(jsonStr);
			tag = getInt("TagCode");
			setResultCode(tag);
			if (tag == 0) {
				lastLiveHolder.setCateName(getString("imagePrefix"));
				lastLiveHolder.setCateId(getInt("expireTime"));
				lastLiveHolder.setRoomTotal(getInt("roomTotal"));
				// Reads the prefix back from the holder, so setCateName must run first.
				roomNodeParser = new KKRoomNodeParser(lastLiveHolder.getCateName());
				// Replaces TagCode, so parse returns 0 only when the whole roomList array parsed.
				tag = roomNodeParser.parse(getString("roomList"));
				lastLiveHolder.addRoomList(roomNodeParser.getRoomNodes());
				// Comes after addRoomList because reset clears the node list. The second reset in
				// finally then finds an empty list.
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

	public GameCategory getLastLiveHolder() {
		return lastLiveHolder;
	}
}
