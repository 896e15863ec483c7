/*
 * Parses a promoted game list. For TagCode 0, each gameList entry becomes a RankItem appended to
 * games, with its fields stored in generic RankItem slots and the icon path prefixed with
 * pathPrefix. currentGame holds the item being built and, after parse, the last item added. reset
 * only clears currentGame, so games keeps growing across parse calls.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RankItem;

public class PromoGameListParser extends JsonParser {
    private static final String tag = PromoGameListParser.class.getSimpleName();
    private List<RankItem> games;
    private RankItem currentGame;

    public PromoGameListParser() {
        games = new ArrayList<RankItem>();
        currentGame = null;
    }

    /**
     * Returns TagCode, or -1 when TagCode is missing or anything other than the recommendType read
     * throws. For code 0 gameList must exist, because getString throws without it.
     */
    @Override
    public final int parse(String jsonStr) {
        int intRet = -1;
        DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                intRet = tag != null ? Integer.parseInt(tag) : -1;
                if (intRet == 0) {
                    String prefix = "";
                    if (json.has("pathPrefix")) {
                        prefix = json.getString("pathPrefix");
                    }
                    // gameList is a string holding a JSON array and is parsed again. An empty
                    // string leaves games unchanged and returns 0.
                    String gameListStr = json.getString("gameList");
                    if (!TextUtils.isEmpty(gameListStr)) {
                        JSONArray rankListAarry = new JSONArray(gameListStr);
                        for (int i = 0; i < rankListAarry.length(); i++) {
                            currentGame = new RankItem();
                            // An item that is not an object makes the cast throw, which ends the
                            // parse with -1 while the items added so far remain.
                            JSONObject rank = (JSONObject) rankListAarry.get(i);
                            if (rank.has("recommendType")) {
                                // Only recommendType has its own catch, so a bad value there just
                                // leaves count unset and the item is still added.
                                try {
                                    currentGame.setCount(rank.getInt("recommendType"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (rank.has("roomSource")) {
                                currentGame.setLevel(rank.getInt("roomSource"));
                            }
                            if (rank.has("type")) {
                                currentGame.setType(rank.getInt("type"));
                            }
                            if (rank.has("onlineCount")) {
                                currentGame.setWeight(rank.getInt("onlineCount"));
                            }
                            if (rank.has("supportVersion")) {
                                currentGame.setPosition(rank.getInt("supportVersion"));
                            }
                            // Fields land in slots with other names: downloadUrl in name, name in
                            // description, packageName in icon, startName in color and description
                            // in url. Code reading the items has to use this mapping.
                            if (rank.has("downloadUrl")) {
                                currentGame.setName(rank.getString("downloadUrl"));
                            }
                            if (rank.has("name")) {
                                currentGame.setDescription(rank.getString("name"));
                            }
                            if (rank.has("icon")) {
                                // Only the icon gets the prefix, e.g. prefix "p/" and icon "g.png"
                                // give "p/g.png".
                                currentGame.setLabel(prefix + rank.getString("icon"));
                            }
                            if (rank.has("packageName")) {
                                currentGame.setIcon(rank.getString("packageName"));
                            }
                            if (rank.has("startName")) {
                                currentGame.setColor(rank.getString("startName"));
                            }
                            if (rank.has("description")) {
                                currentGame.setUrl(rank.getString("description"));
                            }
                            games.add(currentGame);
                        }
                    }
                }
            } else {
                intRet = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            intRet = -1;
        }

        return intRet;
    }

    public final List<RankItem> getGameList() {
        return games;
    }

    @Override
    public final void reset() {
        currentGame = null;
    }
}
