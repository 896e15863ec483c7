/*
 * Parses the home-start response into the recommended room list, the logged-in user's profile and
 * a few session values. parse reads TagCode first and, only when it is 0, reads udpd, the
 * recommended list, canInvite and the nested loginResult object. Some loginResult flags are
 * written straight into the GameSettings singleton instead of being kept here. Results stay in
 * fields read through the getters, and rooms keeps growing across calls until reset.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;

public final class HomeInitParser extends JsonParser {

    private String udpd;
    private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
    private Playlist userInfo = new Playlist();
    private String token;
    private int canInvite;
    private boolean flagSet;
    private String phoneNum;
    
    private final String udpdKey = "udpd";
    private final String recommendedListKey = "getRecommendedListResult";
    private final String roomListKey = "roomList";
    private final String loginResultKey = "loginResult";
    private final String userIdKey = "userId";
    private final String tokenKey = "token";
    private final String nicknameKey = "nickname";
    private final String genderKey = "gender";
    private final String portraitKey = "portrait_path_128";
    private final String cityKey = "city";
    private final String actorLevelKey = "actorLevel";
    private final String richLevelKey = "richLevel";
    private final String moneyKey = "money";
    private final String fansCountKey = "fansCount";
    private final String followCountKey = "followCount";
    private final String richMaxKey = "richMax";
    private final String actorMaxKey = "actorMax";
    private final String phoneNumKey = "phoneNum";
    private final String noPwdKey = "noPwd";
    private final String defPwdKey = "defPwd";
    private final String areaKey = "area";
    private final String couponCountKey = "couponCount";
    
    @Override
    public final int parse(String jsonString) {
        int tagCode = -1;
        String tag;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                tag = json.getString("TagCode");
                // TagCode arrives as a string, such as "0", and is parsed to an int; when the key
                // is absent, -1 is returned.
                if (tag != null)
                    tagCode = Integer.parseInt(tag);
                if (tagCode == 0) {
                    if (json.has(udpdKey)) {
                        udpd = json.getString(udpdKey);
                    }
                    // The recommended list comes as a JSON string inside the response, so it is
                    // parsed a second time to reach its roomList, and its room nodes are built
                    // with a null path prefix.
                    String recommendStr = getString(recommendedListKey);
                    if(!TextUtils.isEmpty(recommendStr)) {
                        JSONObject recommendJson = new JSONObject(recommendStr);
                        if(recommendJson.has(roomListKey)) {
                            String result = recommendJson.getString(roomListKey);
                            if ( null != result) {
                                rooms.addAll(ResponseParser.parseRoomList(result, null));
                            }
                        }
                    }
                    canInvite = getInt("canInvite");
                    String loginResult = getString(loginResultKey);
                    
                    // loginResult is itself a JSON string that is parsed on its own; every profile
                    // field below is optional and is skipped when its key is absent.
                    JSONObject obj = new JSONObject(loginResult);
                    // Keys map onto Playlist setters with different names, for example userId to
                    // setLastActive and city to setGuardLevel; the user id, nickname and money are
                    // also set under the names that the settings read (CommonSetting.saveMyProfile).
                    if (obj.has(userIdKey)) {
                        userInfo.setLastActive(obj.getLong(userIdKey));
                        userInfo.setUserId(obj.getLong(userIdKey));
                    }
                    if (obj.has(nicknameKey)) {
                        userInfo.setAlias(obj.getString(nicknameKey));
                        userInfo.setNickName(obj.getString(nicknameKey));
                    }
                    if (obj.has(genderKey)) {
                        // Gender is read as a string and converted with Integer.parseInt, so a
                        // value of "1" becomes status 1.
                        int gender = Integer.parseInt(obj.getString(genderKey));
                        userInfo.setStatus(gender);
                        
                    }
                    if (obj.has(tokenKey)) {
                        token = obj.getString(tokenKey);
                    }
                    if (obj.has(noPwdKey)) {
                        // The stored noPwd setting is the inverse of the server flag: a server
                        // value of true stores false.
                        GameSettings.getInstance().setNoPwd(!obj.getBoolean(noPwdKey));
                    }
                    if (obj.has(defPwdKey)) {
                        // defPwd is a number, and only 1 turns the setting on, so 0 or 2 both
                        // store false.
                        GameSettings.getInstance().setDefPwd(obj.getInt(defPwdKey) == 1);
                    }
                    if (obj.has(portraitKey)) {
                        userInfo.setAvatar(obj.getString(portraitKey));
                    }
                    if(obj.has(cityKey)){
                        userInfo.setGuardLevel(obj.getInt(cityKey));
                    }
                    // The remaining level and count keys also go to setters with other names:
                    // richLevel to setWealthLevel, money to setBalance, fansCount to setStarLevel,
                    // followCount to setHonorLevel and actorLevel to setRoomLevel.
                    if(obj.has(richLevelKey)) {
                        userInfo.setWealthLevel(obj.getInt(richLevelKey));
                    }
                    if(obj.has(moneyKey)) {
                        userInfo.setBalance(obj.getLong(moneyKey));
                    }
                    if(obj.has(fansCountKey)) {
                        userInfo.setStarLevel(obj.getInt(fansCountKey));
                    }
                    if(obj.has(followCountKey)) {
                        userInfo.setHonorLevel(obj.getInt(followCountKey));
                    }
                    if(obj.has(actorLevelKey)) {
                        userInfo.setRoomLevel(obj.getInt(actorLevelKey));
                    }
                    if (obj.has(phoneNumKey)) {
                        phoneNum = obj.getString(phoneNumKey);
                    }
                    if (obj.has(areaKey)) {
                        obj.getInt(areaKey);
                    }
                    
                    // actorMax and richMax come from the top-level response, not from loginResult,
                    // and are stored through setModifiedAt and setPosition.
                    Long longValue = getLong(actorMaxKey);
                    userInfo.setModifiedAt(longValue.longValue());
                    longValue = getLong(richMaxKey);
                    userInfo.setPosition(longValue.longValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

    public final ArrayList<RoomNode> getRooms() {
        return rooms;
    }
    
    public final String getToken() {
        return token;
    }
    
    @Override
    public final void reset() {
        rooms.clear();
        token = null;
        userInfo = null;
        rooms = null;
        json = null;
    }

    public final int getCanInvite() {
        return canInvite;
    }

    public final String getUdpd() {
        return udpd;
    }

    public final Playlist getUserInfo() {
        return userInfo;
    }
    
    public final boolean isFlagSet() {
        return flagSet;
    }
}
