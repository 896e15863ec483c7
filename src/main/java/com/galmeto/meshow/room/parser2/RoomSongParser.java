/*
 * Reads the song request list of a room reply into RoomUserProfile objects, reusing that type's
 * fields for song data. parseSongs fills songs and sets the public result; getSongs returns the
 * list, which is appended to on every call.
 */
package com.galmeto.meshow.room.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.room.model.RoomUserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomSongParser extends BaseParser {
    private final String songListKey;
    private ArrayList<RoomUserProfile> songs;
    /**
     * -1 while parsing or after any exception, 0 once parsing finishes; a missing songList still
     * ends at 0.
     */
    public int result;

    public RoomSongParser(JSONObject json) {
        super(json);
        songListKey = "songList";

        songs = new ArrayList<RoomUserProfile>();
    }

    public final ArrayList<RoomUserProfile> getSongs() {
        return songs;
    }

    /**
     * 解析点歌列表，只保留带 songId 的条目
     */
    public final void parseSongs() {
        result = -1;
        try {
            if (json.has(songListKey)) {
                final String fansInfo = json.getString(songListKey);
                final JSONArray contrArr = new JSONArray(fansInfo);

                if (contrArr.length() > 0) {
                    JSONObject contriJson;
                    RoomUserProfile fansItem;

                    for (int i = 0; i < contrArr.length(); i++) {
                        contriJson = (JSONObject) contrArr.get(i);

                        fansItem = new RoomUserProfile();
                        // Fields are mapped across: songId to nickname, singer to avatar, price to
                        // userId and songName to signature.
                        if (contriJson.has("songId"))
                            fansItem.setNickname(contriJson.getString("songId"));
                        if (contriJson.has("singer"))
                            fansItem.setAvatar(contriJson.getString("singer"));
                        if (contriJson.has("price"))
                            fansItem.setUserId(contriJson.getLong("price"));
                        if (contriJson.has("songName"))
                            fansItem.setSignature(contriJson.getString("songName"));

                        // Because songId is stored as nickname, this keeps only entries with a
                        // non-empty songId; an entry holding just "songName":"x" is dropped.
                        if (!TextUtils.isEmpty(fansItem.getNickname()))
                            songs.add(fansItem);
                    }
                }
            }
            result = 0;
        } catch (Exception e) {
            // Any exception, including the ClassCastException from a non-object element, gives -1
            // while songs keeps the items added before it.
            e.printStackTrace();
            result = -1;
        }
    }

}
