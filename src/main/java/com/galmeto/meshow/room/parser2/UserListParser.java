/*
 * Reads the "list" array into RoomMember entries holding user id, nickname, rich level, state and
 * sort index. parse reads each element through the three static helpers. These turn a missing or
 * unreadable value into a default instead of an exception, so one bad field does not drop the
 * member. The list is created once and only appended to, so repeated parse calls add entries
 * again.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parser for room member list
 */
public final class UserListParser extends BaseParser {

    private List<RoomMember> list = new ArrayList<RoomMember>();

    private String listKey = "list";
    private String userIdKey = "userId";
    private String nicknameKey = "nickname";
    private String richLevelKey = "richLevel";
    private String stateKey = "state";
    private String sortIndexKey = "sortIndex";
    

    public UserListParser(JSONObject json) {
        super(json);
    }
    

    /**
     * Returns 0 when the key is missing or its value cannot be read as an int; the error is only
     * printed.
     */
    private static int readInt(JSONObject json, String key) {
        int res = 0;
        if (json.has(key)) {
            try {
                res = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Same pattern, with null as the fallback for strings.
     */
    private static String readString(JSONObject json, String key) {
        String res = null;
        if (json.has(key)) {
            try {
                res = json.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    /**
     * Same pattern, with 0 as the fallback for longs.
     */
    private static long readLong(JSONObject json, String key) {
        long res = 0;
        if (json.has(key)) {
            try {
                res = json.getLong(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    
    

    public final void parse() {
        try {
            // Without a "list" key, or with an empty array, the list stays as it was.
            if (json.has(listKey)) {
                JSONArray array = json.getJSONArray(listKey);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element throws here, and the outer catch ends the loop;
                        // members already added stay.
                        JSONObject item = array.getJSONObject(i);
                        RoomMember measureInfo = new RoomMember();
                        measureInfo.setUserId(readLong(item, userIdKey));
                        measureInfo.setNickname(readString(item, nicknameKey));
                        measureInfo.setRichLevel(readInt(item, richLevelKey));
                        measureInfo.state = readInt(item, stateKey);
                        measureInfo.sortIndex = readInt(item, sortIndexKey);
                        list.add(measureInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the internal list itself, so changes made by the caller show up here too.
     */
    public final List<RoomMember> getList() {
        return list;
    }
}
