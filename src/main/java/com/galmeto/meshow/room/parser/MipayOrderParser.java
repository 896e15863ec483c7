/*
 * Reads an order creation response: with TagCode 0 it keeps orderId and callback, otherwise it
 * keeps maxamount and returns the nonzero code.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class MipayOrderParser extends JsonParser {
	private String orderId;
	private String callback;
	private int maxAmount;

	@Override
	public final int parse(String result) {
		int errorCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				errorCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;
				if (errorCode != 0) {
					// On a nonzero code only maxAmount is updated; orderId and callback keep
					// whatever an earlier parse stored.
					maxAmount = getInt("maxamount");
					return errorCode;
				}
				orderId = getString("orderId");
				callback = getString("callback");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorCode;
	}

	public final String getOrderId() {
		return this.orderId;
	}
	
	public final String getCallback(){
		return this.callback;
	}

	@Override
	public final void reset() {
		// Only json is cleared, so the getters still return the last parsed values.
		json = null;
	}

	public final int getMaxAmount() {
		return maxAmount;
	}
}
