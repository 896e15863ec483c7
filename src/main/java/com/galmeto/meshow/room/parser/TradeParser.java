/*
 * Reads a trade creation response: TagCode 0 stores tradeNumber and orderId, any other code stores
 * maxamount, and the values are logged at debug level.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeParser extends JsonParser {
	private static final String tag = TradeParser.class.getSimpleName();
	private String tradeNumber;
	private String orderId;
	private int maxAmount;

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		// Only JSONException is caught, so a non-numeric TagCode propagates out of parse as a
		// NumberFormatException.
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				DebugLog.logDebug(tag, sTagCode);
				tagCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;
				if (tagCode != 0) {
					maxAmount = getInt("maxamount");
				}else {
					tradeNumber = getString("tradeNumber");
					DebugLog.logDebug(tag, tradeNumber);
					orderId = getString("orderId");
					DebugLog.logDebug(tag, orderId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final String getTradeNumber() {
		return tradeNumber;
	}

	public final String getOrderId() {
		return orderId;
	}

	@Override
	public final void reset() {
		// Only json is cleared; the stored values stay until the next parse replaces them.
		json = null;
	}

	public final int getMaxAmount() {
		return maxAmount;
	}
}
