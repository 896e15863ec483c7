/*
 * Turns an order response into the SDK PayReq when TagCode is 0, and otherwise reads maxamount for
 * getMaxAmount. A JSONException returns 103 and a missing TagCode returns -1. The built request
 * stays available until reset nulls it.
 */
package com.galmeto.game.room.parser;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class WxPayParser extends JsonParser {

    private final String prepayIdKey = "prepayid";
    private final String packageKey = "package";
    private final String timestampKey = "timestamp";
    private final String signKey = "sign";
    private final String nonceStrKey = "noncestr";
    private final String appIdKey = "appid";
    private final String partnerIdKey = "partnerid";
    private PayReq payReq;
    private int maxAmount;

    public WxPayParser() {

    }
    
    public int getMaxAmount() {
		return maxAmount;
	}

    @Override
    public int parse(String jsonStr) {
        // A non-numeric TagCode throws NumberFormatException, which the JSONException handler does
        // not catch, so it reaches the caller.
        int parseRet = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String retTagCode = json.getString("TagCode");
                if (retTagCode != null) {
                    parseRet = Integer.parseInt(retTagCode);
                }
                // A nonzero code leaves payReq as an earlier successful parse set it, unless reset
                // ran in between.
                if (parseRet != 0) {
					maxAmount = getInt("maxamount");
				}else{
					payReq = new PayReq();
					payReq.appId = getString(appIdKey);// 微信分配的公众账号ID（企业号corpid即为此appId）
					payReq.partnerId = getString(partnerIdKey);// 微信支付分配的商户号
					payReq.prepayId = getString(prepayIdKey);// 微信返回的支付交易会话ID
					payReq.packageValue = getString(packageKey);
					payReq.timeStamp = getString(timestampKey);
					payReq.sign = getString(signKey);// 签名
					payReq.nonceStr = getString(nonceStrKey);
				}
            } else {
                parseRet = -1;
            }
        } catch (JSONException e) {
            parseRet = 103;
            e.printStackTrace();
        }
        return parseRet;
    }

    public PayReq getPayReq() {
        return payReq;
    }

    @Override
    public void reset() {
        payReq = null;
    }
}
