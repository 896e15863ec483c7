/*
 * One parser serves three request kinds, chosen by the number passed to the constructor. 17664
 * reads a mobile URL. 17665 reads a sync URL, a three-value plan status and traffic figures. 17666
 * rewrites media addresses inside a JSONObject the caller hands over through setJson, which must
 * happen before parse, because parseAddress writes into that object directly. Results are read
 * through the getters after parse.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaAddressParser extends JsonParser {

    private int type;

    private String mobileUrl;
    private String syncUrl;

    private long statsTime;

    private long flowBytes;

    /**
     * Holds is3g, spState and spDeadline in that order; it is null until a 17665 parse allocates a
     * fresh zeroed array.
     */
    private long[] planStatus;

    /**
     * Object supplied by the caller; parseAddress changes it in place, and getJson returns the
     * same object.
     */
    private JSONObject json5;

    public MediaAddressParser(int mediaAddressTypeRequest) {
        type = mediaAddressTypeRequest;
    }

    final String roomIdKey = "roomId";

    final String mediaAddressKey = "mediaAddress";

    final String addressListKey = "addressList";

    @Override
    public final int parse(String jsonStr) {

        switch (type) {
            case 17664:
                return parseMobile(jsonStr);
            case 17665:
                planStatus = new long[3];
                return parseSync(jsonStr);
            case 17666:
                return parseAddress(jsonStr);
        }

        // Any other type returns -1 without reading the input.
        return -1;
    }

    private int parseMobile(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
            mobileUrl = getString("mob");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The literal text "null" also counts as missing, so 0 comes back only for a real value.
        if (TextUtils.isEmpty(mobileUrl) || mobileUrl.equals("null")) {
            return -1;
        }
        return 0;
    }

    private int parseSync(String jsonStr) {

        int code = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                code = tagCode != null ? Integer.parseInt(tagCode) : -1;
            }
            // A nonzero code returns before any field is read, leaving syncUrl as before and
            // planStatus as the freshly zeroed array.
            if (code != 0) {
                return code;
            }

            syncUrl = getString("spSyncUrl");
            planStatus[0] = getLong("is3g");
            planStatus[1] = getLong("spState");
            // A reply without spState is treated as PLAN_LIMITED, whatever getLong gave for the
            // missing key.
            if (!json.has("spState")) {
                planStatus[1] = WirelessPlanManager.PLAN_LIMITED;
            }
            planStatus[2] = getLong("spDeadline");
            // statstime and flowbyte are overwritten only when present; otherwise they keep their
            // earlier values.
            if (json.has("statstime")) {
                statsTime = getLong("statstime");
            }
            if (json.has("flowbyte")) {
                flowBytes = getLong("flowbyte");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    private int parseAddress(String jsonStr) {
        int code = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                code = tagCode != null ? Integer.parseInt(tagCode) : -1;
            }

            // Starts empty and is used only by the default branch to replace addressList.
            JSONArray jsonArray = new JSONArray();
            switch (code) {
                case 0:
                    if (json.has("freeurl")) {
                        JSONArray jsonFreeArray = json.getJSONArray("freeurl");

                        if (jsonFreeArray.length() > 0) {
                            json5.put(mediaAddressKey, jsonFreeArray.getString(0));
                        }
                        // With at least two free URLs, index 0 of the existing addressList gets
                        // the first one, and index (freeurl length - 1) gets the second; for
                        // example, three free URLs put the second at index 2. JSONArray.put pads
                        // with nulls when that index lies beyond the list.
                        if (jsonFreeArray.length() >= 2 && json5.has(addressListKey)) {
                            JSONArray jsonArrayTemp = json5.getJSONArray(addressListKey);
                            jsonArrayTemp.put(0, jsonFreeArray.getString(0));
                            jsonArrayTemp.put(jsonFreeArray.length() - 1, jsonFreeArray.getString(1));
                        }
                    }
                    if (json.has("statstime")) {
                        statsTime = getLong("statstime");
                    }
                    if (json.has("flowbyte")) {
                        flowBytes = getLong("flowbyte");
                    }
                    break;
                case 20040005: // addresses stay unchanged for this code
                    break;
                default:
                    // For any code other than 0 and 20040005, the net buy state is set to 0 and
                    // mediaAddress is blanked.
                    CommonSetting.getInstance().setUni3GNetBuyState(0);
                    json5.put(mediaAddressKey, "");
                    if (json5.has(addressListKey)) {
                        // The replacement holds "" at index 0 and, when the old list had n >= 2
                        // entries, "" at n-1, with org.json padding between; for example, n = 4
                        // gives ["", null, null, ""].
                        jsonArray.put(0, "");
                        if (json5.getJSONArray(addressListKey).length() >= 2) {
                            jsonArray.put(json5.getJSONArray(addressListKey).length() - 1, "");
                        }
                        json5.put(addressListKey, jsonArray);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    public final void setJson(JSONObject json) {
        this.json5 = json;
    }

    @Override
    public final void reset() {
    }

    public final String getMobileUrl() {
        // An empty URL is reported as null.
        return TextUtils.isEmpty(mobileUrl) ? null : mobileUrl;
    }

    public final String getSyncUrl() {
        return syncUrl;
    }

    public final JSONObject getJson() {
        return json5;
    }

    /**
     * The long is boxed into a Long.
     */
    public final Long getFlowBytes() {
        return flowBytes;
    }

    public final long[] getPlanStatus() {
        return planStatus;
    }

}
