/*
 * Reads a certification-status response. A zero TagCode fills state, userId and refuseReason
 * through the base parser's getters; only state and refuseReason can be read back.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

/**
 * 类描述：获取认证信息接口解析类
 */
public final class CertificationInfoParser extends JsonParser {

    private final String tag        = "GetCertificationInfoParser";
    private final String userIdKey  = "userId";
    private final String stateKey   = "state";
    private final String refuseReasonKey = "refuseReason";

    private int state;
    private long userId;
    private String refuseReason;

    public int getState() {
        return state;
    }

    @Override
    public int parse(String jsonStr) {
        DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
        int parseCode = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                // This local tag hides the logging field and holds the TagCode text.
                String tag = json.getString("TagCode");
                if (tag != null) {
                    parseCode = Integer.parseInt(tag);
                }

                if (parseCode == 0) {
                    // When a later response has a nonzero code, these fields keep the values from
                    // an earlier successful parse.
                    state = getInt(stateKey);
                    userId = getLong(userIdKey);
                    refuseReason = getString(refuseReasonKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseCode = -1;
        }
        return parseCode;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    @Override
    public void reset() {
        json = null;
    }
}
