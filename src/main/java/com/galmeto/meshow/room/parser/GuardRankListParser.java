/*
 * Turns a guard ranking response into GuardUser entries, each carrying its guard details in an
 * attached NewsInfo. For TagCode 0 it walks rankList in order, so ranks follows the server's
 * order, and it appends to ranks until reset clears it.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.GuardUser;
import com.galmeto.meshow.area.NewsInfo;

public final class GuardRankListParser extends JsonParser {

    /**
     * Returns TagCode, or -1 when TagCode is missing. An exception returns -1, while entries added
     * before it stay in ranks.
     */
    @Override
    public final int parse(String jsonString) {
        int intRet = -1;
        try {
            json = new JSONObject(jsonString);
            if (!json.has("TagCode")) {
                return intRet;
            }

            String tagCode = json.getString("TagCode");
            intRet = tagCode != null ? Integer.parseInt(tagCode) : -1;
            if (intRet != 0) {
                return intRet;
            }

            GuardUser guardUser;
            NewsInfo guardMsg;

            if (json.has("rankList")) {
                JSONArray contribution = json.getJSONArray("rankList");
                JSONObject jsonObject;
                for (int i = 0; i < contribution.length(); i++) {
                    jsonObject = (JSONObject) contribution.get(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    guardUser = new GuardUser();

                    guardUser.setUserId(optLong(jsonObject, "userId"));
                    guardUser.setNickname(optString(jsonObject, "nickName"));
                    guardUser.setPortrait(optString(jsonObject, "portrait"));
                    guardUser.setGender(optInt(jsonObject, "gender"));

                    // Guard fields map onto NewsInfo slots: consumeCount goes to duration, the
                    // gold guard level and name to state and note, and the expire time to start
                    // time.
                    guardMsg = new NewsInfo();
                    guardMsg.setDuration(optInt(jsonObject, "consumeCount"));
                    guardMsg.setId(optInt(jsonObject, "guardId"));
                    guardMsg.setTitle(optString(jsonObject, "guardName"));
                    guardMsg.setTotal(optInt(jsonObject, "guardLevel"));
                    guardMsg.setState(optInt(jsonObject, "goldGuardLevel"));
                    guardMsg.setNote(optString(jsonObject, "goldGuardName"));
                    // Each icon field, including guardCarUrl, is a string holding a JSON object,
                    // and only its phone entry is stored. A string that is not valid JSON aborts
                    // the parse with -1.
                    if (jsonObject.has("goldGuardIcon")) {
                        JSONObject icons = new JSONObject(jsonObject.getString("goldGuardIcon"));
                        guardMsg.setLink(optString(icons, "phone"));
                    }
                    if (jsonObject.has("guardIcon")) {
                        JSONObject icons = new JSONObject(jsonObject.getString("guardIcon"));
                        guardMsg.setThumbnail(optString(icons, "phone"));
                    }
                    guardMsg.setCount(optInt(jsonObject, "guardCarId"));
                    if (jsonObject.has("guardCarUrl")) {
                        JSONObject icons = new JSONObject(jsonObject.getString("guardCarUrl"));
                        guardMsg.setTag(optString(icons, "phone"));
                    }
                    guardMsg.setStartTime(optLong(jsonObject, "guardExpireTime"));

                    if (jsonObject.has("guardYearIcon")) {
                        JSONObject icons = new JSONObject(jsonObject.getString("guardYearIcon"));
                        guardMsg.setLabel(optString(icons, "phone"));
                    }


                    // The NewsInfo is attached before the user is added, so every user in ranks
                    // carries guard info.
                    guardUser.setGuardInfo(guardMsg);
                    ranks.add(guardUser);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            intRet = -1;
        }

        return intRet;
    }

    public final ArrayList<GuardUser> getRanks() {
        return ranks;
    }

    @Override
    public final void reset() {
        if (ranks != null) {
            ranks.clear();
        }
        json = null;
    }

    private ArrayList<GuardUser> ranks = new ArrayList<GuardUser>();

}
