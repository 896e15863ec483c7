/*
 * Converts the seatList string of a room reply into RoomSeat objects, one per array element, in
 * array order. parseSeats fills seats, which getSeats returns; the list isn't cleared between
 * calls. Player details come from a nested userInfo string that is parsed as its own JSON object.
 */
package com.galmeto.meshow.room.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.model.RoomSeat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomSeatParser extends BaseParser {
    private final String tag;
    private ArrayList<RoomSeat> seats;   //房间座位列表
    /**
     * Holds the seat being filled; after a pass it is the last seat parsed.
     */
    private RoomSeat currentSeat;


    public RoomSeatParser(JSONObject json) {
        super(json);
        tag = "RoomSeatParser";
        seats = new ArrayList<RoomSeat>();
    }

    public final ArrayList<RoomSeat> getSeats() {
        return seats;
    }

    public final void parseSeats() {
        final String seatListStr = getString("seatList");
        DebugLog.logInfo(tag, "seatListStr=" + seatListStr);
        // If getString gives null or an empty string, parsing is skipped and seats stays
        // unchanged.
        if (!TextUtils.isEmpty(seatListStr)) {
            try {
                final JSONArray seatList = new JSONArray(seatListStr);
                int listLen = seatList.length();
                for (int i = 0; i < listLen; i++) {
                    final JSONObject seatJo = (JSONObject) seatList.get(i);

                    // Each element yields a seat even without userInfo, so empty seats keep their
                    // place in the list.
                    currentSeat = new RoomSeat();
                    //玩家
                    if (seatJo.has("userInfo")) {
                        final String userInfoStr = seatJo.getString("userInfo");
                        if (!TextUtils.isEmpty(userInfoStr)) {
                            JSONObject userInfoJo = new JSONObject(userInfoStr);
                            if (userInfoJo.has("nickname"))
                                currentSeat.setName(userInfoJo
                                        .getString("nickname"));
                            if (userInfoJo.has("portrait_path_128"))
                                currentSeat.setSeatAvatar(userInfoJo
                                        .getString("portrait_path_128"));
                            if (userInfoJo.has("userId"))
                                currentSeat.setUserId(userInfoJo
                                        .getInt("userId"));
                            if (userInfoJo.has("gender"))
                                currentSeat.setGender(userInfoJo.getInt("gender"));
                            // Only isMys equal to 1 locks the seat; 0 or 2 both give
                            // setLocked(false), and a missing key leaves the lock untouched.
                            if (userInfoJo.has("isMys")) {
                                int isMys = userInfoJo.getInt("isMys");
                                currentSeat.setLocked(isMys == 1);
                            }
                        }
                    }

                    //扣费单价
                    if (seatJo.has("price"))
                        currentSeat.setJoinTime(seatJo.getLong("price"));

                    // The count value is stored as the seat status, just as price above is stored
                    // as the join time.
                    if (seatJo.has("count")) {
                        currentSeat.setStatus(seatJo.getInt("count"));
                    }

                    seats.add(currentSeat);
                }
            } catch (JSONException e) {
                // A JSONException ends parsing; seats already added stay in the list.
                e.printStackTrace();
            }
        }
    }

}
