/*
 * Decodes a match-list reply into SeatPosition entries. When TagCode is 0 it stores matchTotal in
 * total and appends one entry per matchList element; entries collect across calls until reset,
 * which nulls the list so the next parse creates a new one. The catch keeps the tag, so an element
 * that fails after a TagCode of 0 still returns 0 with the entries before it.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.SeatPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛事直播pk活动对战列表协议解析
 *
 */
public final class MatchListParser extends JsonParser {
    private final String pathPrefixKey = "pathPrefix";
    private final String totalKey = "matchTotal";
    private final String listKey = "matchList";
    private final String matchIdKey = "matchId";
    private final String bannerKey = "matchBanner";
    private final String statKey = "matchStat";
    private final String canEnterKey = "canEnter";
    private int total;
    private List<SeatPosition> matches = new ArrayList<SeatPosition>();

    public final int getTotal() {
        return total;
    }

    @Override
    public final int parse(String jsonString) {
        int tag = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                tag = code != null ? Integer.parseInt(code) : -1;
                if (tag == 0) {
                    String prefix = getString(pathPrefixKey);
                    total = getInt(totalKey);
                    if (json.has(listKey)) {
                        JSONArray jsonArray = json.getJSONArray(listKey);
                        // matches is null only after reset.
                        if (matches == null)
                            matches = new ArrayList<SeatPosition>();
                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            SeatPosition item = new SeatPosition();
                            if (jsonObject.has(bannerKey))
                                item.setSeatName(prefix + optString(jsonObject, bannerKey));
                            // matchId goes to seatId, matchStat to index and canEnter to column.
                            item.setSeatId(optLong(jsonObject, matchIdKey));
                            item.setIndex(optInt(jsonObject, statKey));
                            item.setColumn(optInt(jsonObject, canEnterKey));
                            matches.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    public final List<SeatPosition> getMatches() {
        return matches;
    }

    @Override
    public final void reset() {
        matches.clear();
        matches = null;
        total = 0;
    }
}
