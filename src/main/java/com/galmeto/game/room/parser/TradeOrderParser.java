/*
 * Parses a trade-order response. TagCode 0 gives tradeNumber and orderId, and any other code reads
 * maxamount instead. Only JSONException is caught and turned into -1, so a non-numeric TagCode's
 * NumberFormatException reaches the caller. reset only drops json, so the getters keep values from
 * the previous response.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeOrderParser extends JsonParser
{
    private static final String logTag = TradeOrderParser.class.getSimpleName();
    private String tradeNumber;
    private String orderId;
    private int maxAmount;

    @Override
    public final int parse(String jsonStr)
    {
        String objStr = null;
        int tagCode = -1;

        try
        {
            json = new JSONObject(jsonStr);

            if (json.has("TagCode"))
            {
                objStr = json.getString("TagCode");
                // Logs the raw TagCode text and, on success, both identifiers.
                DebugLog.logDebug(logTag, objStr);
                if (objStr != null)
                {
                    tagCode = Integer.parseInt(objStr);
                }

                // e.g. a TagCode of 2 fills maxAmount, while tradeNumber and orderId keep their
                // earlier values.
                if (tagCode != 0)
                {
                    maxAmount = getInt("maxamount");
                }
                else
                {
                    tradeNumber = getString("tradeNumber");
                    DebugLog.logDebug(logTag, tradeNumber);
                    orderId = getString("orderId");
                    DebugLog.logDebug(logTag, orderId);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            tagCode = -1;
        }
        return tagCode;
    }

    public final String getTradeNumber()
    {
        return tradeNumber;
    }

    public final String getOrderId()
    {
        return orderId;
    }

    @Override
    public final void reset()
    {
        json = null;
    }

    public final int getMaxAmount()
    {
        return maxAmount;
    }
}
