/*
 * Decodes a match-detail reply into one GiftPack. When TagCode is 0 it creates a fresh matchInfo,
 * fills it from top-level keys and, if playList is a non-empty array, attaches one GuestInfo per
 * entry. The catch does not reset the tag, so an exception after a TagCode of 0 still returns 0
 * with matchInfo partly filled; a non-zero code leaves the previous matchInfo in place.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.GiftPack;
import com.galmeto.meshow.room.model.GuestInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取赛事详情和pk列表
 *
 */
public final class MatchDetailParser extends JsonParser {
    private final String titleKey = "matchTitle";
    private final String bannerKey = "matchBanner";
    private final String detailKey = "matchDetail";
    private final String playListKey = "playList";
    private final String playIdKey = "playId";
    private final String matchIdKey = "matchId";
    private final String playTitleKey = "playTitle";
    private final String intervalKey = "interval";
    private final String endTimeKey = "endTime";
    private final String playStatKey = "playStat";
    private final String riseCountKey = "riseCount";
    private final String startTimeKey = "startTime";
    private final String deadTimeKey = "deadTime";
    private final String matchStatKey = "matchStat";
    private final String canEnterKey = "canEnter";
    private GiftPack matchInfo;

    @Override
    public final int parse(String jsonString) {
        int tag = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                tag = code != null ? Integer.parseInt(code) : -1;
                if (tag == 0) {
                    matchInfo = new GiftPack();
                    // Top-level keys map to GiftPack setters of other names: matchTitle to title,
                    // matchBanner to subtitle, matchDetail to iconUrl, deadTime to endTime,
                    // matchStat to sortIndex and canEnter to maxCount.
                    matchInfo.setTitle(getString(titleKey));
                    matchInfo.setSubtitle(getString(bannerKey));
                    matchInfo.setIconUrl(getString(detailKey));
                    matchInfo.setStartTime(getLong(startTimeKey));
                    matchInfo.setEndTime(getLong(deadTimeKey));
                    matchInfo.setSortIndex(getInt(matchStatKey));
                    // canEnter is set only when present, so maxCount otherwise keeps the GiftPack
                    // default.
                    if (json.has(canEnterKey))
                        matchInfo.setMaxCount(getInt(canEnterKey));
                    JSONArray jsonArray;
                    JSONObject jsonObject;
                    if (json.has(playListKey)) {
                        jsonArray = json.getJSONArray(playListKey);
                        // An empty playList leaves items unset on matchInfo.
                        if (jsonArray.length() > 0) {

                            ArrayList<GuestInfo> items = new ArrayList<GuestInfo>();
                            GuestInfo info;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws for a non-object entry, which ends the loop
                                // before the items are attached.
                                jsonObject = jsonArray.getJSONObject(i);
                                info = new GuestInfo();
                                // Per entry, playId goes to roomId, matchId to userId, playTitle
                                // to nickname, interval to gender, endTime to joinTime, playStat
                                // to level and riseCount to rank.
                                info.setRoomId(optLong(jsonObject, playIdKey));
                                info.setUserId(optLong(jsonObject, matchIdKey));
                                info.setNickname(optString(jsonObject, playTitleKey));
                                info.setGender(optInt(jsonObject, intervalKey));
                                info.setJoinTime(optLong(jsonObject, endTimeKey));
                                info.setLevel(optInt(jsonObject, playStatKey));
                                info.setRank(optInt(jsonObject, riseCountKey));
                                items.add(info);
                            }
                            matchInfo.setItems(items);

                            items.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    public final GiftPack getMatchInfo() {
        return matchInfo;
    }

    @Override
    public final void reset() {
        matchInfo = null;
    }
}
