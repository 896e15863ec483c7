/*
 * Fills a RoomMember from the userInfo object nested in the message JSON. The constructor creates
 * an empty member, and parseFields copies each key that is present into it. getActorInfo returns
 * the result of copy() on that member. A missing userInfo or a value of the wrong type is printed;
 * fields set before the failure are kept.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public final class ActorInfoParser extends BaseParser {
    private String userInfoKey = "userInfo";
    private String nicknameKey = "nickname";
    private String userIdKey = "userId";
    private String introduceKey = "introduce";
    private String genderKey = "gender";
    private String roomThemeKey = "roomTheme";
    private String actorTagKey = "actorTag";
    private String portraitKey = "portrait";
    private final String fansCountKey = "fansCount";
    private final String followCountKey = "followCount";
    private final String identityTypeKey = "identityType";
    private final String identityInfoKey = "identityInfo";
    private RoomMember actorInfo;

    public ActorInfoParser(JSONObject json) {
        super(json);
        actorInfo = new RoomMember();
    }

    public final void parseFields() {
        try {
            // getJSONObject throws if userInfo is absent or not an object. Control then jumps to
            // the catch, and actorInfo stays the empty member made in the constructor.
            JSONObject userInfoJson = json.getJSONObject(userInfoKey);
            if (userInfoJson.has(nicknameKey)) {
                actorInfo.setNickname(userInfoJson.getString(nicknameKey));
            }
            if (userInfoJson.has(userIdKey)) {
                actorInfo.setUserId(userInfoJson.getLong(userIdKey));
            }
            if (userInfoJson.has(genderKey)) {
                int gender = userInfoJson.getInt(genderKey);
                actorInfo.setGender(gender);
            }
            if (userInfoJson.has(actorTagKey)) {
                actorInfo.setActorTag(userInfoJson.getInt(actorTagKey));
            }
            if (userInfoJson.has(portraitKey))
                actorInfo.setPortrait(userInfoJson.getString(portraitKey));
            // identityType is written straight into the public identity field rather than through
            // a setter.
            if (userInfoJson.has(this.identityTypeKey)) {
                actorInfo.identity = userInfoJson
                        .getInt(this.identityTypeKey);
            }
            if (userInfoJson.has(fansCountKey)) {
                actorInfo.setFansCount(userInfoJson.getInt(fansCountKey));
            }
            if (userInfoJson.has(followCountKey)) {
                actorInfo.setFollowCount(userInfoJson.getInt(followCountKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets actorInfo to null. getActorInfo calls copy() on that field, so it must not run after
     * clear.
     */
    public final void clear() {
        if(actorInfo!=null)
            actorInfo = null;
    }

    public final RoomMember getActorInfo() {
        return actorInfo.copy();
    }
}
