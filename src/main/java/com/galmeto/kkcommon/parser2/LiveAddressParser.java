/*
 * Reads a live stream's room id, live type, main media address and up to three quality-level
 * addresses from a response. parse fills the fields and the map, and the getters return them.
 * getAddressMap hands out the same map instance this object holds, so clearAddressMap also empties
 * what callers already received.
 */
package com.galmeto.kkcommon.parser2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LiveAddressParser
        extends BaseParser {

    private long roomId;

    private int liveType;

    private String mediaAddress;

    // quality level -> address
    private Map<String, String> addressMap = new HashMap<String, String>();

    public LiveAddressParser(JSONObject json) {
        super(json);
    }

    public final void parse() {
        try {
            if (json.has("roomId")) {
                roomId = json.getLong("roomId");
            }
            if (json.has("liveType")) {
                liveType = json.getInt("liveType");
            }

            if (json.has("mediaAddress")) {
                mediaAddress = json.getString("mediaAddress");
            }
            // The text "null" is turned into a real null, so callers only need a null check.
            if ("null".equals(mediaAddress)) {
                mediaAddress = null;
            }

            // Only level5, level7 and level10 are copied. parse never clears the map, so a second
            // call keeps earlier entries for levels the new response lacks.
            if (json.has("addressMap")) {
                JSONObject address = json.getJSONObject("addressMap");
                if (address.has("level5")) {
                    addressMap.put("level5", address.getString("level5"));
                }
                if (address.has("level7")) {
                    addressMap.put("level7", address.getString("level7"));
                }
                if (address.has("level10")) {
                    addressMap.put("level10", address.getString("level10"));
                }
            }

        }
        catch (Exception e) {
            // Any failure, including a null json, is logged here and keeps the values read before
            // it.
            e.printStackTrace();
        }
    }

    public final long getRoomId() {
        return roomId;
    }

    public final String getMediaAddress() {
        return mediaAddress;
    }

    public final Map<String, String> getAddressMap() {
        return addressMap;
    }

    public final JSONObject getJson() {
        return json;
    }

    public final void clearAddressMap() {
        this.addressMap.clear();
    }
}
