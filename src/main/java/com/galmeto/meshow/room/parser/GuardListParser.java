/*
 * Parses a guard list response into GuardUser objects and a maxCount limit; each user may carry a
 * NewsInfo built from its guardInfo block. parse checks TagCode, returns any nonzero code at once,
 * and otherwise appends users to the guards list, which getGuards and getMaxCount then read. Since
 * parse only appends, users from an earlier parse stay in the list unless reset is called first.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.GuardUser;
import com.galmeto.meshow.area.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GuardListParser extends JsonParser {

    private final String maxCountKey = "maxCount";
    private final String userIdKey = "userId";
    private final String nickNameKey = "nickName";
    private final String portraitPath128Key = "portrait_path_128";
    private final String genderKey = "gender";
    private final String userGuardListKey = "userGuardList";
    private final String guardInfoKey = "guardInfo";

    /**
     * Keys inside the nested guardInfo object; each maps onto a NewsInfo setter whose name differs
     * from the key, as traced in parse.
     */
    private final String guardIdKey = "guardId";
    private final String guardNameKey = "guardName";
    private final String guardLevelKey = "guardLevel";
    private final String guardLeftTimeKey = "guardLeftTime";
    private final String guardIconKey = "guardIcon";
    private final String guardCarIdKey = "guardCarId";
    private final String guardCarUrlKey = "guardCarUrl";
    private final String guardExpireTimeKey = "guardExpireTime";
    private final String guardYearIconKey = "guardYearIcon";
    private final String goldGuardLevelKey = "goldGuardLevel";
    private final String goldGuardNameKey = "goldGuardName";
    private final String goldGuardIconKey = "goldGuardIcon";

    /**
     * Assigned only here and cleared by reset, never set to null, so getGuards always returns a
     * list.
     */
    private ArrayList<GuardUser> guards = new ArrayList<GuardUser>();
    private int maxCount = 0;

    @Override
    public void reset() {
        if (guards != null) {
            guards.clear();
        }
        maxCount = 0;
        json = null;
    }

    @Override
    public int parse(String jsonString) {
        // Left at -1 when TagCode is absent, because nothing else assigns res on that path.
        int res = -1;
        final String resTag = "TagCode";

        try {
            json = new JSONObject(jsonString);
            if (json.has(resTag)) {
                String tag = json.getString(resTag);
                // A non-numeric code makes parseInt throw, and the catch below turns that into -1.
                if (tag != null) {
                    res = Integer.parseInt(tag);
                }
                // A nonzero code returns before maxCount or the list is touched, so both keep
                // their previous values.
                if (res != 0) {
                    return res;
                }
                maxCount = optInt(json, maxCountKey);
                if (json.has(userGuardListKey)) {
                    JSONArray array = json.getJSONArray(userGuardListKey);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        // An entry that is not an object makes this cast throw; the catch then
                        // returns -1, while users added before it stay in guards.
                        JSONObject jsonObj = (JSONObject) array.get(i);
                        if (jsonObj != null) {
                            GuardUser user = new GuardUser();
                            user.setUserId(optLong(jsonObj, userIdKey));
                            user.setNickName(optString(jsonObj, nickNameKey));
                            user.setPortrait(optString(jsonObj, portraitPath128Key));
                            user.setGender(optInt(jsonObj, genderKey));
                            // guard info and its icon fields arrive as nested JSON strings
                            if (jsonObj.has(guardInfoKey)) {
                                // The NewsInfo fields are reused: guardId goes to id, guardName to
                                // title, guardLevel to total, guardLeftTime to endTime, guardCarId
                                // to count, guardExpireTime to startTime, goldGuardLevel to state
                                // and goldGuardName to note.
                                JSONObject guardInfoJson = new JSONObject(jsonObj.getString(guardInfoKey));
                                NewsInfo guardInfo = new NewsInfo();
                                guardInfo.setId(optInt(guardInfoJson, guardIdKey));
                                guardInfo.setTitle(optString(guardInfoJson, guardNameKey));
                                guardInfo.setTotal(optInt(guardInfoJson, guardLevelKey));
                                guardInfo.setEndTime(optLong(guardInfoJson, guardLeftTimeKey));
                                if (guardInfoJson.has(guardIconKey)) {
                                    // Each icon key holds its own JSON, and only its "phone" entry
                                    // is kept. That entry goes to thumbnail here, to tag for the
                                    // car URL, to label for the year icon and to link for the gold
                                    // icon.
                                    JSONObject guardIconJson = new JSONObject(guardInfoJson.getString(guardIconKey));
                                    guardInfo.setThumbnail(optString(guardIconJson, "phone"));
                                }
                                guardInfo.setCount(optInt(guardInfoJson, guardCarIdKey));
                                if (guardInfoJson.has(guardCarUrlKey)) {
                                    JSONObject guardCarUrlJson = new JSONObject(guardInfoJson.getString(guardCarUrlKey));
                                    guardInfo.setTag(optString(guardCarUrlJson, "phone"));
                                }
                                guardInfo.setStartTime(optLong(guardInfoJson, guardExpireTimeKey));
                                if (guardInfoJson.has(guardYearIconKey)) {
                                    JSONObject guardYearIconJson = new JSONObject(guardInfoJson.getString(guardYearIconKey));
                                    guardInfo.setLabel(optString(guardYearIconJson, "phone"));
                                }

                                guardInfo.setState(optInt(guardInfoJson, goldGuardLevelKey));
                                guardInfo.setNote(optString(guardInfoJson, goldGuardNameKey));

                                if (guardInfoJson.has(goldGuardIconKey)) {
                                    JSONObject goldGuardIconJson = new JSONObject(guardInfoJson.getString(goldGuardIconKey));
                                    guardInfo.setLink(optString(goldGuardIconJson, "phone"));
                                }

                                // Users without guardInfo are still added, just with no guard info
                                // set.
                                user.setGuardInfo(guardInfo);
                            }
                            guards.add(user);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }

        return res;
    }

    public ArrayList<GuardUser> getGuards() {
        return guards;
    }

    /**
     * Zero until a successful parse, and zero again after reset.
     */
    public int getMaxCount() {
        return maxCount;
    }
}
