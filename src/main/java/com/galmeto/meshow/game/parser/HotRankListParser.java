/*
 * Parses a hot-ranking response into a RoomItemGroup: the image prefix as its title, the total, an
 * optional entry for the current user from userRank, and LiveRoomItem entries from rankList. The
 * getX helpers read from the shared json field, and fillRankUser and parseRankList point it at
 * each nested object. All top-level values must therefore be read before that happens.
 */
package com.galmeto.meshow.game.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.RoomItemGroup;
import com.galmeto.meshow.game.mode.RoomItem;
import com.galmeto.meshow.game.mode.LiveRoomItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotRankListParser extends JsonParser {

	private RoomItemGroup rankHolder;

	public HotRankListParser() {
		rankHolder = new RoomItemGroup();
	}

	private void fillRankUser(final JSONObject rankUserJson, final RoomItem item) {
		// Points json at the given object so the getters below read from it, and leaves it there
		// on return.
		this.json = rankUserJson;
		item.setRank(getInt("rank"));
		item.setRoomId(getLong("userId"));
		item.setNickName(getString("nickname"));
		// The byte cast keeps only the low eight bits, so a value of 300 becomes 44.
		item.setGender((byte) getInt("gender"));
		// Relies on setTitle having run in parse, since the title holds the image prefix.
		item.setPortrait(this.rankHolder.getTitle() + getString("portrait"));
		item.setOnlineCount(getInt("giftUsers"));
		item.setType(getInt("giftAmount"));
	}

	private List<LiveRoomItem> parseRankList(final String rankingListJson) throws JSONException {

		List<LiveRoomItem> rankUser = new ArrayList<LiveRoomItem>();
		if (StringUtils.isEmpty(rankingListJson)) {
			return rankUser;
		}
		final JSONArray arr = new JSONArray(rankingListJson);
		final int len = arr.length();
		LiveRoomItem item;

		for (int i = 0; i < len; i++) {
			JSONObject rankUserJson = (JSONObject) arr.get(i);
			item = new LiveRoomItem();
			this.json = rankUserJson;
			this.fillRankUser(rankUserJson, item);
			// json still points at this element after fillRankUser, so these reads come from the
			// same entry.
			item.setLiveType((byte) getInt("liveType"));
			item.setRoomTheme(getString("liveStream"));
			item.setLiveMode((short) getInt("roomMode"));
			item.setActorLevel((byte) getInt("roomSource"));
			item.setRichLevel((byte) getInt("screenType"));
			rankUser.add(item);
		}
		return rankUser;
	}

	@Override
	public int parse(final String jsonStr) {
		DebugLog.logDebug("HotRankListParser", "jsonStr->" + jsonStr);
		int tag = -1;
		if (StringUtils.isEmpty(jsonStr)) {
			return tag;
		}

		try {
			json = new JSONObject(jsonStr);
			tag = getInt("TagCode");
			setResultCode(tag);
			if (tag == 0) {
				rankHolder.setTitle(getString("imagePrefix"));
				rankHolder.setTotal(getInt("rankTotal"));
				// Both nested strings are read here, before fillRankUser points json at the user
				// object.
				String giftUserRankJson = getString("userRank");
				final String rankingListJson = getString("rankList");
				RoomItem rankUser = null;
				if (!StringUtils.isEmpty(giftUserRankJson)) {
					rankUser = new RoomItem();
					this.fillRankUser(new JSONObject(giftUserRankJson),
							rankUser);
				}
				// Stays null when userRank is absent or empty.
				rankHolder.setOwner(rankUser);
				rankHolder.setItems(this
						.parseRankList(rankingListJson));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tag;
	}

	@Override
	public void reset() {

	}

	public RoomItemGroup getRankHolder() {
		return rankHolder;
	}

}
