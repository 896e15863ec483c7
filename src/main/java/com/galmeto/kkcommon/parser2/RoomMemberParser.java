/*
 * Builds one RoomMember, plus an optional Car, from a room-member response. The counts and from
 * come from the top level. The userInfo field, a string holding JSON, supplies the member's
 * levels, avatar, ids, props and medals. carInfo and sortIndex are read back from the top level
 * within the same step. The RoomMember is created once per parser, so a second parse updates the
 * same object, and parse can also write to CommonSetting when the member's originalId matches the
 * profile user id.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomMemberParser extends BaseParser {

    private final String tag = "RoomMemberParser";

    private int userCount;

    private int sortIndex;

    private int guestCount;

    private boolean hasMedal;

    private int from;

    /**
     * Created with the parser, so getMemberInfo never returns null, even when parse found no user
     * data.
     */
    private RoomMember memberInfo = new RoomMember();

    private Car car;

    public RoomMemberParser(JSONObject json) {
        super(json);
    }

    public final int getUserCount() {
        return userCount;
    }

    public final int getGuestCount() {
        return guestCount;
    }

    public final boolean hasMedal() {
        return hasMedal;
    }

    public final int getFrom() {
        return from;
    }

    public final void parse() {
        // Read through the BaseParser getters, so each stays -1 when absent.
        userCount = getInt("userCount");
        guestCount = getInt("guestCount");
        from = getInt("from");

        String userInfoString = getString("userInfo");

        // Without userInfo only a positive top-level userId is recorded. Everything else,
        // including car and sortIndex, is left unset.
        if (TextUtils.isEmpty(userInfoString)) {
            if (getInt("userId") > 0) {
                memberInfo.setUserId(getInt("userId"));
            }
        } else {
            try {
                JSONObject userInfo = new JSONObject(userInfoString);

                if (userInfo.has("actorLevel")) {
                    memberInfo.setRoomLevel(userInfo.getInt("actorLevel"));
                }
                if (userInfo.has("portrait")) {
                    if (userInfo.getString("portrait") != null) {
                        // Same avatar form as elsewhere: fixed prefix plus the portrait path plus
                        // "!60".
                        memberInfo.setAvatar("http://media.cdn.example/avatar" + userInfo.getString("portrait") + "!60");
                    }
                }
                // Gender falls back to 1 when the key is absent.
                if (userInfo.has("gender"))
                    memberInfo.setGender(userInfo.getInt("gender"));
                else {
                    memberInfo.setGender(1); // default
                }
                if (userInfo.has("richLevel")) {
                    memberInfo.setRichLevel(userInfo.getInt("richLevel"));
                }
                if (userInfo.has("userId")) {
                    memberInfo.setUserId(userInfo.getInt("userId"));
                }
                if (userInfo.has("nickname")) {
                    memberInfo.setNickName(userInfo.getString("nickname"));
                }
                // Falls back to the user id as text. For example, user 12345 with no nickname
                // shows "12345".
                if (memberInfo.getNickName() == null) {
                    memberInfo.setNickName(String.valueOf(memberInfo.getUserId()));
                }

                boolean isMys = false;
                if (userInfo.has("isMys")) {
                    isMys = userInfo.getInt("isMys") == 1;
                    memberInfo.setMys(isMys);

                }

                // When the member has Mys set and its originalId equals CommonSetting's profile
                // user id, the room-side userId and nickname are saved there as the new user id
                // and stealth name. If isMys is absent, isMys() returns whatever the member
                // already held.
                if (userInfo.has("originalId")) {
                    long originalId = userInfo.getLong("originalId");
                    memberInfo.originalId = originalId;
                    if (memberInfo.isMys() && originalId == CommonSetting.getInstance().getProfileUserId()) {
                        CommonSetting.getInstance().setNewUserId(memberInfo.getUserId());
                        CommonSetting.getInstance().setStealthName(memberInfo.getNickName());
                    }
                }

                if (userInfo.has("platform")) {
                    memberInfo.platform = userInfo.getInt("platform");
                }
                if (userInfo.has("identity")) {
                    memberInfo.identity = userInfo.getInt("identity");
                }
                // validId is a string holding a JSON object. Its id, idType, newIdType and isLight
                // fill the lucky-id fields, each only when present.
                if (userInfo.has("validId")) {
                    String validId = userInfo.getString("validId");
                    if (!TextUtils.isEmpty(validId)) {
                        JSONObject obj = new JSONObject(validId);
                        if (obj.has("id")) {
                            memberInfo.setLuckyId(obj.getInt("id"));
                        }


                        if (obj.has("idType")) {
                            memberInfo.setLuckyIdType(obj.getInt("idType"));
                        }


                        if (obj.has("newIdType")) {
                            memberInfo.setLuckyNewIdType(obj.getInt("newIdType"));
                        }


                        if (obj.has("isLight")) {
                            memberInfo.setLuckyFlag(obj.getInt("isLight"));
                        }
                    }
                }
                // Only the highest status taken from the prop array is kept. An empty value or a
                // missing key only logs an error.
                if (userInfo.has("propList")) {
                    String propList = userInfo.getString("propList");
                    if (!TextUtils.isEmpty(propList)) {
                        JSONArray props = new JSONArray(propList);
                        memberInfo.setPropList(CommonUtil.getHighestStatus(props));
                    } else {
                        DebugLog.logError(tag, "no propList value");
                    }
                } else {
                    DebugLog.logError(tag, "no vipList key");
                }

                // Read from the top-level response, not from userInfo, but only reached when
                // userInfo parsed this far. A blank or whitespace-only value leaves car null.
                String carInfoStr = getString("carInfo");

                DebugLog.logInfo(tag, "carInfoStr = " + carInfoStr);

                if (carInfoStr != null && !TextUtils.isEmpty(carInfoStr.trim())) {

                    car = new Car();
                    JSONObject carInfo = new JSONObject(carInfoStr);

                    if (carInfo.has("name")) {
                        car.name = (carInfo.getString("name"));
                    }

                    if (carInfo.has("carPhotoUrl")) {
                        car.carPhotoUrl = (carInfo.getString("carPhotoUrl"));
                    }

                }

                // Also top-level and -1 when missing. If a JSONException occurs earlier, this line
                // is skipped and sortIndex stays 0.
                sortIndex = getInt("sortIndex");

                // hasMedal becomes true only for a non-empty array and is never reset to false
                // here.
                if (userInfo.has("medal")) {
                    String medalList = userInfo.getString("medal");
                    if (!TextUtils.isEmpty(medalList) && new JSONArray(medalList).length() > 0) {
                        hasMedal = true;
                    }
                }

                // userMedal entries come first and userMedalList entries are appended. setTags
                // runs only when at least one of the two keys exists, so otherwise earlier tags
                // stay.
                ArrayList<CategoryItem> medals = null;
                if (userInfo.has("userMedal")) {
                    medals = ResponseParser.parseMedals(userInfo.getString("userMedal"));
                }

                if (userInfo.has("userMedalList")) {
                    String medalList = userInfo.getString("userMedalList");
                    if (medals == null) {
                        medals = ResponseParser.parseMedals(medalList);
                    } else {
                        medals.addAll(ResponseParser.parseMedals(medalList));
                    }
                }

                if (medals != null) {
                    memberInfo.setTags(medals);
                }

            } catch (JSONException e) {
                // A JSON failure stops all remaining steps, and whatever was set before it stays
                // on memberInfo.
                e.printStackTrace();
            }
        }
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final RoomMember getMemberInfo() {
        return memberInfo;
    }

    public final Car getCar() {
        return car;
    }
}
