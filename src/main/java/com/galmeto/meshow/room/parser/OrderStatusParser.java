/*
 * Reads an order status response: TagCode 0 yields the show money balance, and any other code
 * yields a maximum amount.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class OrderStatusParser extends JsonParser {

    @Override
    public final int parse(String jsonString) {
        int intRet = -1;
        try {
            json = new JSONObject(jsonString);
            if (!json.has("TagCode")) {
                return intRet;
            }

            String tagCode = json.getString("TagCode");
            intRet = tagCode != null ? Integer.parseInt(tagCode) : -1;
            // Exceptions here are only printed. Once TagCode has been parsed, its value is
            // returned even if reading the amount fails.
            if (intRet != 0) {
                maxAmount = getInt("maxamount");
            } else {
                showMoney = getLong("showmoney");
                // When both keys exist, showMoney overrides showmoney.
                if (json.has("showMoney")) {
                    showMoney = getLong("showMoney");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intRet;
    }

    public final long getShowMoney() {
        return showMoney;
    }

    public final int getMaxAmount() {
        return maxAmount;
    }

    @Override
    public final void reset() {
        json = null;
    }

    /**
     * 魅币总数
     */
    private long showMoney;

    private int maxAmount;

}
