/*
 * Builds the list of parking spots from the ParkList string of a room reply. parseParks fills
 * parks, which getParks returns; the list is never cleared, so a second call appends the same
 * spots again. Each element's state chooses between a blank placeholder spot and a filled one.
 */
package com.galmeto.meshow.room.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomPark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomParkParser extends BaseParser {
    private final String tag;
    private ArrayList<RoomPark> parks;   //停靠的所有位置
    /**
     * Reassigned for every element; after a pass it refers to the last spot read.
     */
    private RoomPark currentPark;

    public RoomParkParser(JSONObject json) {
        super(json);
        tag = "RoomParkParser";
        parks = new ArrayList<RoomPark>();
    }

    public final void parseParks() {
        final String parkListStr = getString("ParkList");
        // If getString gives null or an empty string, only an error is logged and parks is left as
        // it was.
        if (!TextUtils.isEmpty(parkListStr)) {
            try {
                final JSONArray parkList = new JSONArray(parkListStr);
                int listLen = parkList.length();
                DebugLog.logInfo(tag, "parkList len=" + listLen);
                for (int i = 0; i < listLen; i++) {
                    final JSONObject parkJo = (JSONObject) parkList.get(i);
                    DebugLog.logInfo(tag, "parkJo=" + parkJo);
                    // Starts at 0, so an element with no state key is handled like state 0.
                    int parkId = 0;
                    currentPark = new RoomPark();

                    if (parkJo.has("state"))
                        parkId = parkJo.getInt("state");
                    // State 0 appends a blank RoomPark with no fields set, so later spots keep
                    // their array positions; any other state, say 3, becomes the seat index and
                    // the remaining keys are copied.
                    if (parkId == 0) {
                        parks.add(currentPark);
                    } else {
                        currentPark.setSeatIndex(parkId);

                        // Keys go into setters of other names: parkPrice to level, userId to
                        // state, doTime to price, carIconUrl to car id, carPrice to expire time
                        // and priceIncrement to rank.
                        if (parkJo.has("parkPrice"))
                            currentPark.setLevel(parkJo.getInt("parkPrice"));
                        if (parkJo.has("userId"))
                            currentPark.setState(parkJo.getInt("userId"));
                        if (parkJo.has("doTime"))
                            currentPark.setPrice(parkJo.getLong("doTime"));
                        if (parkJo.has("carPhotoUrl"))
                            currentPark.setCarThumbUrl(parkJo
                                    .getString("carPhotoUrl"));
                        if (parkJo.has("carIconUrl"))
                            currentPark.setCarId(parkJo.getString("carIconUrl"));
                        if (parkJo.has("nickname"))
                            currentPark.setUserName(parkJo.getString("nickname"));
                        if (parkJo.has("carPrice"))
                            currentPark.setExpireTime(parkJo.getLong("carPrice"));
                        if (parkJo.has("carName"))
                            currentPark.setCarName(parkJo.getString("carName"));
                        if (parkJo.has("priceIncrement"))
                            currentPark.setRank(parkJo.getInt("priceIncrement"));

                        DebugLog.logInfo(tag, "add " + currentPark);
                        parks.add(currentPark);
                    }

                }
            } catch (JSONException e) {
                // A JSONException stops the loop; spots added before the bad element remain in
                // parks.
                DebugLog.logError(tag, "json e:" + e.getMessage());
                e.printStackTrace();
            }

        } else {
            DebugLog.logError(tag, "parkListStr null");
        }
    }

    public final ArrayList<RoomPark> getParks() {
        return parks;
    }
}
