/*
 * Turns the roomOwner entry of a room message into a UserProfile. parseRoomOwner reads roomOwner
 * as text and parses it. It then takes that object's userInfo entry as text and parses it too.
 * Each key that is present is copied into a new UserProfile. getOwner returns null until
 * parseRoomOwner has got far enough to create the profile. Failures are logged or printed, never
 * thrown.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

/**
 * 解析房间主人的基本信息
 */
public class RoomOwnerParser extends BaseParser {
    private static final String TAG = RoomOwnerParser.class.getSimpleName();

    final String userIdKey = "userId";
    final String nicknameKey = "nickname";
    final String richLevelKey = "richLevel";
    final String actorLevelKey = "actorLevel";
    final String nextStartTimeKey = "nextStartTime";
    final String genderKey = "gender";
    final String followCountKey = "followCount";
    final String fansCountKey = "fansCount";
    final String identityTypeKey = "identityType";
    final String portraitKey = "portrait";
    final String portraitPath128Key = "portrait_path_128";
    final String portraitPath256Key = "portrait_path_256";
    final String portraitPath1280Key = "portrait_path_1280";
    final String portraitPathOriginalKey = "portrait_path_original";
    final String posterPath128Key = "poster_path_128";
    final String posterPath272Key = "poster_path_272";
    final String posterPath1280Key = "poster_path_1280";
    final String roomModeKey = "roomMode";
    final String roomSourceKey = "roomSource";
    final String roomThemeKey = "roomTheme";
    final String posterKey = "poster";
    final String earnTotalKey = "earnTotal";

    private UserProfile owner ;

    public RoomOwnerParser(JSONObject json) {
        super(json);
    }

    public final void parseRoomOwner() {
        // BaseParser.getString supplies the text. A null result skips parsing and only logs.
        String roomOwnerString = getString("roomOwner");
        if (roomOwnerString != null) {
            DebugLog.logVerbose(TAG, "parseRoomOwnerInfo->" + roomOwnerString);
            try {
                // roomOwner and userInfo are each handled as JSON text and parsed again. Both must
                // therefore be valid JSON object text, or the catch ends parsing.
                JSONObject ownerJson = new JSONObject(roomOwnerString);
                String ownerInfoString = ownerJson.getString("userInfo");
                DebugLog.logInfo(TAG, "ownerInfoString=>" + ownerInfoString);
                if (ownerInfoString != null) {
                    JSONObject ownerInfoJson = new JSONObject(ownerInfoString);
                    // A new profile is created on each call and replaces any earlier one. It is
                    // assigned before its fields are filled, so an exception partway through
                    // leaves getOwner returning a partly filled profile.
                    owner = new UserProfile();
                    if (ownerInfoJson.has(userIdKey))
                        owner.setUserId(ownerInfoJson.getLong(userIdKey));
                    if (ownerInfoJson.has(nicknameKey))
                        owner.setNickname(ownerInfoJson.getString(nicknameKey));
                    if (ownerInfoJson.has(genderKey))
                        owner.setGender(ownerInfoJson.getInt(genderKey));
                    // Only the portrait value is rebuilt: a fixed image host prefix goes in front
                    // and the suffix "!60" goes after it. poster, portrait_path_1280 and
                    // portrait_path_original below are stored unchanged as background image,
                    // portrait URL and portrait path.
                    if (ownerInfoJson.has(portraitKey))
                        owner.setPortrait("http://img.example/res" + ownerInfoJson.getString(portraitKey) + "!60");
                    if (ownerInfoJson.has(posterKey))
                        owner.setBgImage(ownerInfoJson.getString(posterKey));
                    if (ownerInfoJson.has(portraitPath1280Key))
                        owner.setPortraitUrl(ownerInfoJson.getString(portraitPath1280Key));
                    if (ownerInfoJson.has(portraitPathOriginalKey))
                        owner.setPortraitPath(ownerInfoJson.getString(portraitPathOriginalKey));
                    // roomMode goes into the profile's status field. roomSource and roomTheme are
                    // copied as they are.
                    if (ownerInfoJson.has(roomModeKey))
                        owner.setStatus(ownerInfoJson.getInt(roomModeKey));
                    if (ownerInfoJson.has(roomSourceKey))
                        owner.setRoomSource(ownerInfoJson.getInt(roomSourceKey));
                    if (ownerInfoJson.has(roomThemeKey))
                        owner.setRoomTheme(ownerInfoJson.getString(roomThemeKey));
                    if (ownerInfoJson.has(followCountKey))
                        owner.setFollowCount(ownerInfoJson.getInt(followCountKey));
                    if (ownerInfoJson.has(fansCountKey))
                        owner.setFansCount(ownerInfoJson.getInt(fansCountKey));
                    // earnTotal is read as a long, unlike the int follow and fan counts.
                    if (ownerInfoJson.has(earnTotalKey))
                        owner.setEarnTotal(ownerInfoJson.getLong(earnTotalKey));
                } else {
                    DebugLog.logError(TAG, "ownerInfoString == null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.logError(TAG, "roomOwnerString = null");
        }
    }

    public final UserProfile getOwner() {
        return owner;
    }
}
