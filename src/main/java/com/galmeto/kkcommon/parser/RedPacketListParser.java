/*
 * Parses a list response into VideoInfo records. After a TagCode of 0, the "list" value is read as
 * text, parsed again as a JSONArray, and each element becomes one VideoInfo. An element's own
 * "getList" array, parsed the same way, becomes a list of Segment items attached to that record.
 * Records are appended to one list shared across parse calls, so a second parse adds to the first
 * one's results until reset.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.Segment;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RedPacketListParser extends JsonParser {
    private final String TAG = "RedPacketConfigParser";

    private final String listKey = "list";
    private final String sendIdKey = "sendId";  //红包id
    private final String userIdKey = "userId";
    private final String genderKey = "gender";
    private final String nickNameKey = "nickName";
    private final String portraitOriginalKey = "portrait_path_original";
    private final String portrait1280Key = "portrait_path_1280";
    private final String portrait256Key = "portrait_path_256";
    private final String portrait128Key = "portrait_path_128";
    private final String portrait48Key = "portrait_path_48";
    private final String amountKey = "amount";
    private final String countKey = "count";
    private final String stateKey = "state";
    private final String dtimeKey = "dtime";
    private final String getListKey = "getList";

    private ArrayList<VideoInfo> records = new ArrayList<>();

    @Override
    public int parse(String jsonStr) {
        DebugLog.logInfo(TAG, "jsonStr->" + jsonStr);
        // Set from TagCode when present and non-empty. A non-numeric value throws
        // NumberFormatException, which the catch below does not cover.
        int resultCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                final String tag = getString("TagCode");
                if (!TextUtils.isEmpty(tag)) {
                    resultCode = Integer.parseInt(tag);
                }
            }
            if (resultCode == 0) {
                // An absent or empty list leaves resultCode at 0 with no records added.
                String listStr = getString(listKey);
                if (!TextUtils.isEmpty(listStr)) {
                    JSONArray jsonArray = new JSONArray(listStr);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            VideoInfo videoInfo = new VideoInfo();
                            // Each element field is read with the static opt* helpers, so a
                            // missing key gives null for strings and 0 for numbers instead of
                            // skipping the element.
                            videoInfo.setTitle(optString(jo, sendIdKey));
                            videoInfo.setCreatedAt(optLong(jo, userIdKey));
                            videoInfo.setStatus(optInt(jo, genderKey));
                            videoInfo.setCoverUrl(optString(jo, nickNameKey));
                            videoInfo.setAuthorName(optString(jo, portraitOriginalKey));
                            videoInfo.setSummary(optString(jo, portrait1280Key));
                            videoInfo.setRegion(optString(jo, portrait256Key));
                            videoInfo.setLocation(optString(jo, portrait128Key));
                            videoInfo.setWebsite(optString(jo, portrait48Key));
                            videoInfo.setUpdatedAt(optLong(jo, amountKey));
                            videoInfo.setType(optInt(jo, countKey));
                            videoInfo.setLevel(optInt(jo, stateKey));
                            videoInfo.setStartTime(optLong(jo, dtimeKey));
                            // Only non-empty getList values are parsed, and an empty array leaves
                            // setItems uncalled for that record.
                            String getListStr = optString(jo, getListKey);
                            if (!TextUtils.isEmpty(getListStr)) {
                                JSONArray ja = new JSONArray(getListStr);
                                if (ja.length() > 0) {
                                    ArrayList<Segment> segList = new ArrayList<>();
                                    for (int j = 0; j < ja.length(); j++) {
                                        JSONObject bo = ja.getJSONObject(j);
                                        Segment segment = new Segment();
                                        // Segments reuse the record's key names but read only four
                                        // of them: userId, nickName, amount and dtime.
                                        segment.setOffset(optLong(bo, userIdKey));
                                        segment.setUrl(optString(bo, nickNameKey));
                                        segment.setStartMs(optLong(bo, amountKey));
                                        segment.setEndMs(optLong(bo, dtimeKey));
                                        segList.add(segment);
                                    }
                                    videoInfo.setItems(segList);
                                }
                            }

                            records.add(videoInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error partway through returns -1, but records added before the failing
            // element stay in the list. For example, with three elements where the second is not
            // an object, getJSONObject throws and the list keeps one record.
            e.printStackTrace();
            resultCode = -1;
        }

        return resultCode;
    }

    public ArrayList<VideoInfo> getRecords() {
        return records;
    }

    @Override
    public void reset() {
        // Clears and then drops the list, so getRecords returns null after reset.
        json = null;
        if (records != null) {
            records.clear();
            records = null;
        }
    }
}
