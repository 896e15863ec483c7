/*
 * Builds a list of Song objects from the songList entry and records the outcome in status. Status
 * is -1 while parsing and after any failure. It is 0 after success, including when songList is
 * absent or holds no elements. The list is never cleared, so repeated calls append.
 */
package com.galmeto.kkplugin.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkplugin.bean.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SongListParser extends BaseParser {
    private final String songListKey = "songList";
    private ArrayList<Song> songs;
    public int status;
    public SongListParser(JSONObject json) {
        super(json);
        songs = new ArrayList<>();
    }

    public final void parseFields() {
        // Reset for each call, so a run that throws leaves -1 even if an earlier run set 0.
        status = -1;
        try {
            if (json.has(songListKey)){
                String songListString = json.getString(songListKey);
                // songList is read as text and parsed again, so it must be valid JSON array text.
                JSONArray songArray = new JSONArray(songListString);
                if (songArray.length() > 0) {
                    for (int i = 0; i < songArray.length(); i++) {
                        // A non-object element throws, and status becomes -1. Songs appended
                        // before it stay in the list.
                        JSONObject songInfo = (JSONObject) songArray.get(i);
                        Song songRecord = new Song();
                        if (songInfo.has("songId"))
                            songRecord.setSongId(songInfo.getString("songId"));
                        if (songInfo.has("singer"))
                            songRecord.setSinger(songInfo.getString("singer"));
                        if (songInfo.has("price"))
                            songRecord.setPrice(songInfo.getLong("price"));
                        if (songInfo.has("songName"))
                            songRecord.setSongName(songInfo.getString("songName"));

                        // 没有歌曲 id 的条目不加入列表
                        if (!TextUtils.isEmpty(songRecord.getSongId()))
                            songs.add(songRecord);
                    }
                }

            }
            status = 0;
        } catch (Exception e) {
            e.printStackTrace();
            status = -1;
        }
    }
}
