/*
 * Parses a room list page into the RoomMemberList returned by getRoomPage. With TagCode 0 it
 * stores the header fields, hands the roomList string to ResponseParser.parseRoomList, and then
 * prefixes each room's thumbnail and avatar with pathPrefix through joinPath. joinPath leaves
 * exactly one slash at the join when both parts are non-empty.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomMemberList;

import java.util.List;

import org.json.JSONObject;

public class RoomListParser extends JsonParser {
	private final String pathPrefixKey = "pathPrefix";
	private final String subTitleKey = "subTitle";
	private final String roomTotalKey = "roomTotal";
	private final String roomListKey = "roomList";
	private final String liveTotalKey = "liveTotal";
	private String tag = RoomListParser.class.getName();
	private RoomMemberList roomPage = new RoomMemberList();

	/**
	 * Examples: ("a/", "/b") gives "a/b" and ("a", "b") gives "a/b"; ("a/", "b") and ("a", "/b")
	 * keep the plain concatenation; an empty prefix or path returns path unchanged.
	 */
	private static String joinPath(String prefix, String path) {
		String result = prefix + path;
		if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(path))
			return path;
		if (prefix.endsWith("/") && path.startsWith("/"))
			return prefix + path.substring(1, path.length());
		if (!prefix.endsWith("/") && !path.startsWith("/"))
			return prefix + "/" + path;

		return result;
	}

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				tagCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;
				if (tagCode == 0) {
					String pathPrefix = getString(pathPrefixKey);
					// The page fields are reused for other data: title holds pathPrefix, start
					// time holds roomTotal and end time holds liveTotal.
					roomPage.setTitle(pathPrefix);
					roomPage.setSubtitle(getString(subTitleKey));
					roomPage.setStartTime(getLong(roomTotalKey));
					roomPage.setEndTime(getLong(liveTotalKey));
					roomPage.setMembers(ResponseParser.parseRoomList(
							getString(roomListKey), null));
					// Prefixing runs after the list is stored, changing the same RoomNode objects
					// the page holds.
					List<RoomNode> nodes = roomPage.getMembers();
					if (nodes != null && nodes.size() > 0) {
						for (RoomNode roomNode : nodes) {
							roomNode.setRoomNormalThumb(joinPath(pathPrefix,
									roomNode.getRoomNormalThumb()));
						  	roomNode.setAvatar(joinPath(pathPrefix,
									roomNode.getAvatar()));
						
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final RoomMemberList getRoomPage() {
		return roomPage;
	}

	@Override
	public final void reset() {
		json = null;
		roomPage = null;
	}
}
