/*
 * Reads a reply describing ids into RoomStatus objects. When TagCode is 0, the validId object is
 * decoded into the luckId field and each element of the idList array into a RoomStatus appended to
 * luckIds, which getLuckIds returns. Both use the same key mapping. There is no inner catch, so
 * any malformed part makes parse return -1 while luckIds keeps whatever it already held.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckIdParser extends JsonParser {
    private final String TAG = LuckIdParser.class.getSimpleName();
    private RoomStatus luckId;
    private ArrayList<RoomStatus> luckIds = new ArrayList<RoomStatus>();

    @Override
    public final int parse(String jsonString) {
        int result = -1;
        try {
            json = new JSONObject(jsonString);
            DebugLog.logDebug(TAG, "LuckIdParser -----> jsonStr = " + jsonString);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                result = tag != null ? Integer.parseInt(tag) : -1;
                JSONArray jArray;
                JSONObject jsonObj;
                if (result == 0) {
                    final String validKey = "validId";
                    final String allKey = "idList";
                    String client = getString(validKey);
                    int isEnable;
                    if (!TextUtils.isEmpty(client)) {
                        // validId is read as a string and parsed again; text that isn't a JSON
                        // object throws, returns -1 and skips idList.
                        jsonObj = new JSONObject(client);
                        luckId = new RoomStatus(4);
                        // Setter names don't match the keys: id goes to state, idType to mic,
                        // newIdType to camera, leftTime to expireTime, endTime to roomId, isLight
                        // to muted, idState to kicked, remainDays to banned, reletPrice to balance
                        // and reletTicket to medal.
                        luckId.setState(optInt(jsonObj, "id"));
                        luckId.setMic(optInt(jsonObj, "idType"));
                        luckId.setCamera(optInt(jsonObj, "newIdType"));
                        luckId.setExpireTime(optLong(jsonObj, "leftTime"));
                        luckId.setRoomId(optLong(jsonObj, "endTime"));
                        luckId.setMuted(optInt(jsonObj, "isLight"));
                        isEnable = optInt(jsonObj, "isEnable");
                        DebugLog.logVerbose(TAG, "isEnable = " + isEnable + "  p.getLuckId() = " + luckId.getState());
						// isEnable is remapped into age: 1 becomes 2, 2 becomes 1 and any other
						// value becomes 0; e.g. isEnable 2 stores age 1.
						if (isEnable == 1) {
							luckId.setAge(2);
						} else if (isEnable == 2) {
							luckId.setAge(1);
						} else {
							luckId.setAge(0);
						}
                        luckId.setKicked(optInt(jsonObj, "idState"));
                        luckId.setBanned(optInt(jsonObj, "remainDays"));
                        luckId.setBalance(optLong(jsonObj, "reletPrice"));
                        luckId.setMedal(optInt(jsonObj, "reletTicket"));
                    }
                    client = getString(allKey);
                    if (!TextUtils.isEmpty(client)) {
                        jArray = new JSONArray(client);
                        for (int i = 0, size = jArray.length(); i < size; i++) {
                            RoomStatus p = new RoomStatus(4);
                            // A non-object element throws ClassCastException to the outer catch,
                            // so the result is -1 though earlier elements are already in luckIds.
                            jsonObj = (JSONObject) (jArray.get(i));
                            p.setState(optInt(jsonObj, "id"));
                            p.setMic(optInt(jsonObj, "idType"));
                            p.setCamera(optInt(jsonObj, "newIdType"));
                            p.setExpireTime(optLong(jsonObj, "leftTime"));
                            p.setRoomId(optLong(jsonObj, "endTime"));
                            p.setMuted(optInt(jsonObj, "isLight"));
                            isEnable = optInt(jsonObj, "isEnable");
                            DebugLog.logVerbose(TAG, "isEnable = " + isEnable + "  p.getLuckId() = " + p.getState());
							if (isEnable == 1) {
								p.setAge(2);
							} else if (isEnable == 2) {
								p.setAge(1);
							} else {
								p.setAge(0);
							}
                            p.setKicked(optInt(jsonObj, "idState"));
                            p.setBanned(optInt(jsonObj, "remainDays"));
                            p.setBalance(optLong(jsonObj, "reletPrice"));
                            p.setMedal(optInt(jsonObj, "reletTicket"));
                            // Entries collect across parse calls until reset clears them.
                            luckIds.add(p);
                        }
                    }
                    if (luckIds != null) {
                        DebugLog.logVerbose(TAG, "get luckid size=>" + luckIds.size());
                    } else {
                        DebugLog.logVerbose(TAG, "something is wrong and luckid null");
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
        luckIds.clear();
        json = null;
    }

    public final ArrayList<RoomStatus> getLuckIds() {
        return luckIds;
    }

}
