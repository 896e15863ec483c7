package com.galmeto.meshow.game.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameHomeData;
import com.galmeto.meshow.game.mode.RoomBase;
import com.galmeto.meshow.game.mode.RoomNodeDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotRankListParser extends JsonParser {

	private GameHomeData rankHolder;

	public HotRankListParser() {
		rankHolder = new GameHomeData();
	}

	private void fillRankUser(final JSONObject jo_rankuser, final RoomBase p) {
		this.json = jo_rankuser;
		p.setRoomId(getInt2("rank"));
		p.setUserId(getLong2("userId"));
		p.setTitle(getString("nickname"));
		p.setRoomGender((byte) getInt2("gender"));
		p.setAvatar(this.rankHolder.getTitle() + getString("portrait"));
		p.setOnlineCount(getInt2("giftUsers"));
		p.setLiveStatus(getInt2("giftAmount"));
	}

	private List<RoomNodeDetail> parseRankList(final String rankingListJson) throws JSONException {

		List<RoomNodeDetail> rankUser = new ArrayList<RoomNodeDetail>();
		if (com.b.a.a.a.e.a(rankingListJson)) {
			return rankUser;
		}
		final JSONArray arr = new JSONArray(rankingListJson);
		final int len = arr.length();
		RoomNodeDetail p;

		for (int i = 0; i < len; i++) {
			JSONObject jo_rankuser = (JSONObject) arr.get(i);
			p = new RoomNodeDetail();
			this.json = jo_rankuser;
			this.fillRankUser(jo_rankuser, p);
			p.setLiveType((byte) getInt2("liveType"));
			p.setTag(getString("liveStream"));
			p.setLevel((short) getInt2("roomMode"));
			p.setAgeGroup((byte) getInt2("roomSource"));
			p.setFlags((byte) getInt2("screenType"));
			rankUser.add(p);
		}
		return rankUser;
	}

	@Override
	public int parse(final String jsonStr) {
		DebugLog.logDebug("HotRankListParser", "jsonStr->" + jsonStr);
		int tag = -1;
		if (com.b.a.a.a.e.a(jsonStr)) {
			return tag;
		}

		try {
			json = new JSONObject(jsonStr);
			tag = getInt2("TagCode");
			setResultCode(tag);
			if (tag == 0) {
				rankHolder.setTitle(getString("imagePrefix"));
				rankHolder.setSectionId(getInt2("rankTotal"));
				String giftUserRankJson = getString("userRank");
				final String rankingListJson = getString("rankList");
				RoomBase rankUser = null;
				if (!com.b.a.a.a.e.a(giftUserRankJson)) {
					rankUser = new RoomBase();
					this.fillRankUser(new JSONObject(giftUserRankJson),
							rankUser);
				}
				rankHolder.setCategory(rankUser);
				rankHolder.setSections(this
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

	public GameHomeData getRankHolder() {
		return rankHolder;
	}

}
