/*
 * Turns a server reply into a list of StreamInfo entries for activity previews. parse reads
 * TagCode and, only when it is 0, walks the actList array, copying each element's fields into a
 * StreamInfo and choosing one room id at random from its comma-separated actRoom list. Entries
 * collect in acts, which getActs returns; reset clears and drops that list and the parsed JSON.
 * The return value is the TagCode, or -1 when the reply isn't JSON or TagCode isn't a number.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.StreamInfo;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActPreviewParser extends JsonParser {
    private final String TAG = ActPreviewParser.class.getSimpleName();
    private ArrayList<StreamInfo> acts = new ArrayList<StreamInfo>();

    @Override
    public final int parse(String jsonString) {
        int result = -1;
        // Holds the room id picked for the current element; it is set back to 0 after use, so an
        // element whose actRoom has no valid id stores 0 and not the previous element's pick.
        long time = 0;
        String prefix;
        String platInfo = null;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                // A non-numeric TagCode throws NumberFormatException into the outer catch, which
                // returns -1.
                result = tag != null ? Integer.parseInt(tag) : -1;
                if (result == 0) {
                    prefix = json.has("pathPrefix") ? json.getString("pathPrefix") : "";
                    platInfo = this.getString("actList");
                    if (!TextUtils.isEmpty(platInfo)) {
                        try {
                            JSONArray jPlatArray = new JSONArray(platInfo);
                            long actId = 0;
                            String actTitle = null;
                            String actBanner = null;
                            String actUrl = null;
                            long startTime = 0;
                            long endTime = 0;
                            int actStatus = 0;
                            boolean isSub = false;
                            String roomId;
                            for (int i = 0, size = jPlatArray.length(); i < size; i++) {
                                // An element that isn't a JSON object throws into the inner catch,
                                // which ends the loop; entries already added stay in acts and the
                                // result remains 0.
                                JSONObject jPlatBjt = (JSONObject) (jPlatArray.get(i));
                                if (null != jPlatBjt) {
                                    StreamInfo aInfo = new StreamInfo();
                                    actId = optLong(jPlatBjt, "actId");
                                    aInfo.setId(actId);
                                    actTitle = optString(jPlatBjt, "actTitle");
                                    aInfo.setName(actTitle);
                                    actBanner = optString(jPlatBjt, "actBanner");
                                    if (!TextUtils.isEmpty(actBanner)) {
                                        aInfo.setUrl(prefix + actBanner);
                                    }
                                    actUrl = optString(jPlatBjt, "actUrl");
                                    aInfo.setCover(actUrl);
                                    startTime = optLong(jPlatBjt, "startTime");
                                    // The StreamInfo setters don't match what they hold: startTime
                                    // goes to size, endTime to duration, actStatus to width, isSub
                                    // to live, roomMode to bitrate, roomSource to fps and the
                                    // chosen room to time, so readers must use the matching
                                    // getters.
                                    aInfo.setSize(startTime);
                                    endTime = optLong(jPlatBjt, "endTime");
                                    aInfo.setDuration(endTime);
                                    actStatus = optInt(jPlatBjt, "actStatus");
                                    aInfo.setWidth(actStatus);
                                    isSub = optBoolean(jPlatBjt, "isSub");
                                    aInfo.setLive(isSub);
                                    aInfo.setBitrate(optInt(jPlatBjt, "roomMode"));
                                    aInfo.setFps(optInt(jPlatBjt, "roomSource"));
                                    roomId = optString(jPlatBjt, "actRoom");
                                    if (!TextUtils.isEmpty(roomId)) {
                                        // Splits on commas with any surrounding whitespace, e.g.
                                        // "12, 0 ,x,34" gives 12, 0, x and 34.
                                        String sn = "\\s*,\\s*";
                                        String[] roomids = roomId.split(sn);
                                        // 随机选取一个非0的房间id
                                        ArrayList<Long> validIds = new ArrayList<Long>();
                                        for (String rid : roomids) {
                                            try {
                                                // Zeros are dropped and a non-numeric part is
                                                // printed and skipped, so the example leaves
                                                // validIds as [12, 34].
                                                long v = Long.parseLong(rid.trim());
                                                if (v != 0) {
                                                    validIds.add(v);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (!validIds.isEmpty()) {
                                            Random number = new Random();
                                            // Picks one valid id with equal chance, here 12 or 34;
                                            // if none is valid, time stays 0.
                                            time = validIds.get(number.nextInt(validIds.size()));
                                        }
                                        // Only reached when actRoom is non-empty; otherwise the
                                        // StreamInfo keeps its own default time.
                                        aInfo.setTime(time);
                                        time = 0;
                                    }
                                    acts.add(aInfo);
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.logError(TAG, "get ActPreviewList failed");
                            e.printStackTrace();
                        }
                    } else {
                        DebugLog.logError(TAG, "ActPreviewList null");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    @Override
    public final void reset() {
        if (null != acts) {
            acts.clear();
        }
        acts = null;
        json = null;
    }

    public final ArrayList<StreamInfo> getActs() {
        return acts;
    }
}
