/*
 * Reads a payment order response into the SDK's PayReq when TagCode is 0, or records maxamount for
 * any other code.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxPayParser extends JsonParser{
	
	private final String prepayIdKey = "prepayid";
	private final String packageKey = "package";
	private final String timestampKey = "timestamp";
	private final String signKey = "sign";
	private final String nonceStrKey = "noncestr";
	private final String appIdKey = "appid";
	private final String partnerIdKey = "partnerid";
	
	private PayReq payReq;
	private int maxAmount;
	
	public int getMaxAmount(){
		return maxAmount;
	}

	@Override
	public void reset() {
		payReq = null;

	}

	@Override
	public int parse(String jsonStr) {
		int result = -1;
		String resultTagCode = "TagCode";
		try {
			json = new JSONObject(jsonStr);
			if (json.has(resultTagCode)) {
				String tagCode = json.getString(resultTagCode);
				if (tagCode != null) {
					result = Integer.parseInt(tagCode);
				}
				// A rejected order only updates maxAmount; payReq keeps whatever it held before.
				if (result != 0) {
		
					maxAmount = getInt("maxamount");
				}else {
					// Each order field is copied as a string into the request object, with the
					// package key going to packageValue.
					payReq = new PayReq();
					payReq.appId = getString(appIdKey);
					payReq.partnerId = getString(partnerIdKey);
					payReq.prepayId = getString(prepayIdKey);
					payReq.packageValue = getString(packageKey);
					payReq.timeStamp = getString(timestampKey);
					payReq.sign = getString(signKey);
					payReq.nonceStr = getString(nonceStrKey);
				}
			}
		} catch (JSONException e) {
			// 103 marks unreadable JSON; a missing TagCode instead returns -1 and changes nothing.
			result = 103;
			e.printStackTrace();
		}
		
		return result;
	}
	
	public PayReq getPayReq(){
		return payReq;
	}

}
