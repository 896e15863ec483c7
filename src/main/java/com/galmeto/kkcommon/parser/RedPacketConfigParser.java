/*
 * Parses a configuration response whose TagCode string gives the result code. When that code is 0,
 * it copies eight numeric keys into a NetworkStats, for example "amount" into setUploadBytes and
 * "maxCoffers" into setElapsedMillis. The result stays in the same config object across calls.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.model.NetworkStats;

import org.json.JSONException;
import org.json.JSONObject;

public final class RedPacketConfigParser extends JsonParser {
    private final String TAG = "RedPacketConfigParser";

    private final String amountKey = "amount";
    private final String minCountKey = "minCount";
    private final String maxCountKey = "maxCount";
    private final String maxMoneyKey = "maxMoney";
    private final String validTimeKey = "validTime";
    private final String timelagKey = "timelag";
    private final String minRichLevelKey = "minRichLevel";
    private final String maxCoffersKey = "maxCoffers";

    private NetworkStats config = new NetworkStats();

    @Override
    public int parse(String jsonStr) {
        Log.i(TAG, "jsonStr->" + jsonStr);
        // Stays -1 when TagCode is absent or empty, or when the string is not valid JSON. A
        // non-numeric TagCode makes Integer.parseInt throw NumberFormatException, which the
        // JSONException catch does not cover.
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
                // Missing keys read as 0 through getLong and getInt rather than failing.
                config.setUploadBytes(getLong(amountKey));
                config.setUploadCount(getInt(minCountKey));
                config.setDownloadCount(getInt(maxCountKey));
                config.setDownloadBytes(getLong(maxMoneyKey));
                config.setStartTime(getLong(validTimeKey));
                config.setEndTime(getLong(timelagKey));
                config.setErrorCount(getInt(minRichLevelKey));
                config.setElapsedMillis(getLong(maxCoffersKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    public NetworkStats getConfig() {
        return config;
    }

    @Override
    public void reset() {
        json = null;
    }
}
