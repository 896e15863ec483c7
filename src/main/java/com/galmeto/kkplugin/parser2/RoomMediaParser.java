/*
 * Reads a media slot's sort index, video and audio addresses, user id and nickname through
 * BaseParser getters when parseFields runs. The constructor logs the raw JSON first. An exception
 * from any getter is printed, and the fields after it keep their defaults.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public final class RoomMediaParser extends BaseParser {
    private String sortIndexKey = "sortIndex";
    private int sortIndex;
    private String mediaAddressKey = "mediaAddress";
    private String mediaAddress;
    private String audioAddressKey = "audioAddress";
    private String audioAddress;
    private final String userIdKey = "userId";
    private long userId;
    private final String nicknameKey = "nickname";
    private String nickname;

    public RoomMediaParser(JSONObject json) {
        super(json);
        DebugLog.logVerbose("", "parseRoomOnLiveControl->" + json);
    }

    public final void parseFields() {
        try {
            sortIndex = getInt(sortIndexKey);
            mediaAddress = getString(mediaAddressKey);
            audioAddress = getString(audioAddressKey);
            userId = getLong(userIdKey);
            nickname = getString(nicknameKey);
            // When getString gives null for nickname, the user id's decimal text is used instead.
            // For example, userId 1234 gives nickname "1234".
            if (nickname == null) {
                nickname = String.valueOf(userId);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
