/*
 * Parses the reply to a send request, returning the TagCode as the result and, when it is 0,
 * storing the "money" value.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendRedPacketParser extends JsonParser {

    private final String TAG = "SendRedPacketParser";


    private final String moneyKey = "money";

    private long money;


    @Override
    public int parse(String jsonStr) {
        DebugLog.logInfo(TAG, "jsonStr->" + jsonStr);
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
                // A missing money key reads as 0. On any other code, money keeps its value from
                // the previous call.
                money = getLong(moneyKey);
            }
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        // Stays -1 when TagCode is absent, empty or non-numeric, or when the string is malformed.
        return resultCode;
    }

    public long getMoney() {
        return money;
    }

    @Override
    public void reset() {
        json = null;
    }
}
