/*
 * Parses a followed-room response into a GameRoomListData holder. Both the roomList and
 * recommendList arrays are handed to KKRoomNodeParser instances built with the response's
 * imagePrefix. Nodes from roomList are added directly, while each recommended node is wrapped in a
 * RecommentRoomNode.
 */
package com.galmeto.meshow.game.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.mode.GameRoomListData;
import com.galmeto.meshow.game.mode.RecommentRoomNode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowedRoomListParser extends JsonParser {
	private GameRoomListData roomHolder;

	public FollowedRoomListParser() {
		roomHolder = new GameRoomListData();
	}

	/**
	 * Resets the parser when one is present, which clears its node list.
	 */
	private static void closeParser(JsonParser parser) {
		if (null != parser) {
			parser.reset();
		}
	}

	private void addRoomNodes(final List<GameRoomNode> nodes) {

		for (GameRoomNode roomNode : nodes) {
			this.roomHolder.addRecommendRoom(new RecommentRoomNode(roomNode));
		}
	}

	@Override
	public int parse(final String jsonStr) {
		DebugLog.logDebug("FollowedRoomListParser", "jsonStr->" + jsonStr);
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
				this.roomHolder.setTitle(getString("imagePrefix"));
				final String roomListJson = getString("roomList");
				final String imagePrefix = getString("imagePrefix");
				roomNodeParser = new KKRoomNodeParser(imagePrefix);
				// The returned code replaces TagCode, so parse reports 0 only when roomList parsed
				// completely. The result of the recommendList parse is not used.
				tag = roomNodeParser.parse(roomListJson);
				this.roomHolder.addRoomList(roomNodeParser.getRoomNodes());
				// Runs after addRoomList because reset clears the node list that was just handed
				// over.
				closeParser(roomNodeParser);

				roomNodeParser = new KKRoomNodeParser(imagePrefix);
				final String recommendListJson = getString("recommendList");
				roomNodeParser.parse(recommendListJson);
				this.addRoomNodes(roomNodeParser.getRoomNodes());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Resets whichever parser is still held, including after a JSONException.
			closeParser(roomNodeParser);
		}
		return tag;
	}

	@Override
	public void reset() {

	}

	public GameRoomListData getRoomHolder() {
		return roomHolder;
	}

}
