/*
 * Decodes a room ranking reply into RankItem entries. When TagCode is 0 it reads rankTotal into
 * total and appends one item per rankList element, prefixing portrait paths with pathPrefix. Items
 * collect across calls until reset; any exception sets the result to -1 but keeps what was already
 * added.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.RankItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间排行榜
 *
 */
public final class RankListParser extends JsonParser {
    private String pathPrefixKey = "pathPrefix";
    private String totalKey = "rankTotal";
    private String listKey = "rankList";
    private String userIdKey = "userId";
    private String nicknameKey = "nickname";
    private String rankKey = "rank";
    private String giftCountKey = "giftCount";
    private String giftScoreKey = "giftScore";
    private String ticketCountKey = "ticketCount";
    private String ticketScoreKey = "ticketScore";
    private String raterScoreKey = "raterScore";
    private String totalScoreKey = "totalScore";
    private String actorLevelKey = "actorLevel";
    private String portrait128Key = "portrait_path_128";
    private String portrait256Key = "portrait_path_256";
    private String roomModeKey = "roomMode";
    private int total;
    private ArrayList<RankItem> items = new ArrayList<RankItem>();

    @Override
    public final int parse(String jsonString) {
        int result = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                result = tag != null ? Integer.parseInt(tag) : -1;
                if (result == 0) {
                    // Read once and shared by both portrait sizes of every item.
                    String prefix = getString(pathPrefixKey);
                    total = getInt(totalKey);
                    if (json.has(listKey)) {
                        JSONArray jArray = json.getJSONArray(listKey);
                        JSONObject jsonObj;
                        for (int i = 0; i < jArray.length(); i++) {
                            RankItem p = new RankItem();
                            // A non-object element throws to the catch below; result becomes -1 and
                            // items keeps what was added before it.
                            jsonObj = jArray.getJSONObject(i);
                            // Scores are read as doubles and counts as ints; a missing key gets
                            // the default of the inherited opt helper.
                            p.setActorLevel(optInt(jsonObj, actorLevelKey));
                            p.setGiftCount(optInt(jsonObj, giftCountKey));
                            p.setGiftScore(optDouble(jsonObj, giftScoreKey));
                            p.setNickname(optString(jsonObj, nicknameKey));
                            // A portrait is set only when its key exists, e.g. prefix "pic/" and
                            // "u.jpg" give "pic/u.jpg"; otherwise the item keeps its default.
                            if (jsonObj.has(portrait128Key))
                                p.setPortrait128(prefix + optString(jsonObj, portrait128Key));
                            if (jsonObj.has(portrait256Key))
                                p.setPortrait256(prefix + optString(jsonObj, portrait256Key));
                            p.setRank(optInt(jsonObj, rankKey));
                            p.setRaterScore(optDouble(jsonObj, raterScoreKey));
                            p.setTicketCount(optInt(jsonObj, ticketCountKey));
                            p.setTicketScore(optDouble(jsonObj, ticketScoreKey));
                            p.setTotalScore(optDouble(jsonObj, totalScoreKey));
                            p.setUserId(optLong(jsonObj, userIdKey));
                            p.setRoomMode(optInt(jsonObj, roomModeKey));
                            p.setRoomSource(optInt(jsonObj, "roomSource"));
                            // screenType comes from the top-level reply, not the element, with 1
                            // when absent, so every item in one reply gets the same value.
                            p.setScreenType(json.optInt("screenType", 1));
                            items.add(p);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        // A non-zero TagCode is returned as is; only 0 fills total and items.
        return result;
    }

    public final ArrayList<RankItem> getItems() {
        return items;
    }

    public final int getTotal() {
        return total;
    }

    @Override
    public final void reset() {
        total = 0;
        items.clear();
        items = null;
    }
}
