/*
 * Reads an order reply: with TagCode 0 it keeps orderId and callback, with any other code it keeps
 * maxamount instead; the return is the TagCode, or -1 when parsing fails before it is read.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class OrderParser extends JsonParser {

    private String orderId;
    private String callback;
    private int maxAmount;

    public final int getMaxAmount() {
        return maxAmount;
    }

    @Override
    public final int parse(String jsonString) {
        int tag = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                tag = code != null ? Integer.parseInt(code) : -1;
                if (tag != 0) {
                    maxAmount = getInt("maxamount");
                } else {
                    orderId = getString("orderId");
                    callback = getString("callback");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;
    }

    public final String getOrderId() {
        return orderId;
    }

    @Override
    public final void reset() {
        json = null;
    }

    public final String getCallback() {
        return callback;
    }
}
