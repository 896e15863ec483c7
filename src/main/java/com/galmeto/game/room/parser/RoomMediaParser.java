/*
 * Handles a room media response according to the request type fixed at construction. One type
 * reads a mob value. One fills syncUrl and a three-slot spInfo array. One rewrites the
 * mediaAddress and addressList entries of a JSONObject supplied earlier through setJson, editing
 * that caller-owned object in place, so setJson has to come before parse for that type. A type
 * outside the three cases makes parse return -1.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：房间内媒体地址解析类
 * 
 */
public final class RoomMediaParser extends JsonParser {

	/**
	 * Owned by the caller and changed in place by parseFreeUrl; getJson returns this same object.
	 */
	private JSONObject mediaJson;

	final String roomIdKey = "roomId";
	final String mediaAddressKey = "mediaAddress";
	final String addressListKey = "addressList";

	private String mobile;
	private String syncUrl;
	private long[] spInfo;

    private int type;

    public RoomMediaParser(int type) {
        this.type = type;
    }

    private int parseMobile(String content) {
		try {
			json = new JSONObject(content);
            mobile = getString("mob");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty mob or the text "null" counts as missing. If the JSON fails to parse, mobile
		// keeps any earlier value, and that value decides the result.
		return !TextUtils.isEmpty(mobile) && !mobile.equals("null") ? 0 : -1;
	}
    private int parseSync(String content) {
        int parseCode = -1;
        try {
            json = new JSONObject(content);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                if (tag != null) {
                    parseCode = Integer.parseInt(tag);
                }

                if (parseCode == 0) {
                    syncUrl = getString("spSyncUrl");
                    // spInfo must already exist. The slots hold is3g, spState and spDeadline in
                    // that order.
                    spInfo[0] = getLong("is3g");
                    spInfo[1] = getLong("spState");
                    // A missing spState falls back to PLAN_LIMITED instead of getLong's result.
                    if(!json.has("spState"))
                        spInfo[1] = WirelessPlanManager.PLAN_LIMITED;
                    spInfo[2] = getLong("spDeadline");

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseCode;
    }

    /**
     * Code 0 copies freeurl entries into mediaJson, 20040005 leaves mediaJson untouched, and any other
     * code blanks the addresses. With no TagCode, nothing changes.
     */
    private int parseFreeUrl(String content){
        int parseCode = -1;
        try {
            json = new JSONObject(content);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                if (tag != null) {
                    parseCode = Integer.parseInt(tag);
                }

                JSONArray ar = new JSONArray();
                switch (parseCode){
                    // Example: with freeurl ["u0","u1"], mediaAddress becomes "u0", addressList
                    // slot 0 becomes "u0" and slot 1 becomes "u1". The slot written is freeurl's
                    // length minus one, so three urls would write to slot 2. A missing freeurl
                    // returns 0 and leaves mediaJson unchanged.
                    case 0 :
                        if (json.has("freeurl")){
                            ar = json.getJSONArray("freeurl");
                            if (ar.length() > 0)
                                mediaJson.put(mediaAddressKey,ar.getString(0));
                            if (ar.length() >= 2) {
                                if (mediaJson.has(addressListKey)) {
                                    JSONArray arr = mediaJson.getJSONArray(addressListKey);
                                    arr.put(0, ar.getString(0));
                                    arr.put(ar.length() - 1, ar.getString(1));
                                }
                            }
                        }
                        break;
                    case 20040005 :
                        break;
                    default :
                        // Only this branch changes GameSettings.
                        GameSettings.getInstance().setFreeUrlState(0);
                        mediaJson.put(mediaAddressKey,"");
                        if (mediaJson.has(addressListKey)){
                            // ar is still the empty array created above; slot 0 and the last slot
                            // of the existing addressList are set to "".
                            ar.put(0,"");
                            // For a 4-entry addressList, the replacement has length 4 with "" at
                            // slots 0 and 3. A 1-entry list becomes [""].
                            if (mediaJson.getJSONArray(addressListKey).length() >= 2)
                                ar.put(mediaJson.getJSONArray(addressListKey).length() - 1,"");
                            mediaJson.put(addressListKey,ar);
                        }
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseCode;
    }

	@Override
	public int parse(String content) {
        int parseCode = -1;
        switch (type){
            case 17664 : // mobile number request
                parseCode = parseMobile(content);
                break;
            case 17665 : // wireless plan sync request
                // A new array is made for each sync parse, so arrays handed out earlier by
                // getSpInfo are not changed.
                spInfo = new long[3];
                parseCode = parseSync(content);
                break;
            case 17666 : // free url request; its result code is not returned
                parseFreeUrl(content);
                break;
        }

        return parseCode;
	}
	
	public String getMobile() {
		// Callers get null, not an empty string, when no number was read.
		return TextUtils.isEmpty(mobile) ? null : mobile;
	}

	/**
	 * reset leaves mobile, syncUrl, spInfo and mediaJson as they were.
	 */
	@Override
	public void reset() {

	}
	
	public void setJson(JSONObject mediaJson) {
		this.mediaJson = mediaJson;
	}
	
	public JSONObject getJson() {
		return mediaJson;
	}

    public String getSyncUrl() {
        return syncUrl;
    }

    public long[] getSpInfo() {
        return spInfo;
    }
}
