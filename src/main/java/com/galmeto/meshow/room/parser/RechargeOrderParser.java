/*
 * Reads a recharge order reply: with TagCode 0 it copies ten merchant fields into a
 * GiftResourceUrls; otherwise it may record a maxamount limit.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.game.room.giftdata.GiftResourceUrls;

public final class RechargeOrderParser extends JsonParser{
	private GiftResourceUrls payInfo = null;
	
	private int maxAmount;
	

	public final int getMaxAmount() {
		return maxAmount;
	}

	@Override
	public final int parse(String jsonStr) {
		try {
			// A new object is made on each call, so a failed parse leaves getPayInfo returning an
			// empty one rather than the previous order.
			payInfo = new GiftResourceUrls();
			// This local json shadows the inherited field, which this parser never sets.
			JSONObject json = new JSONObject(jsonStr);
			int tagCode = -1;
			if(json.has("TagCode")){
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
				if (tagCode == 0) {					
					// getString throws on any missing key, so all ten keys must be present or
					// parse returns 103.
					payInfo.setThumbUrl(json.getString("merchantName"));
					payInfo.setBigUrl(json.getString("merchantId"));
					payInfo.setEffectUrl(json.getString("merchantOrderId"));
					payInfo.setEffectTag(json.getString("merchantOrderTime"));
					payInfo.setAnimUrl(json.getString("merchantOrderAmt"));
					payInfo.setBadgeUrl(json.getString("merchantOrderDesc"));
					payInfo.setComboUrl(json.getString("transTimeout"));
					payInfo.setIconUrl(json.getString("callback"));
					payInfo.setPreviewUrl(json.getString("sign"));
					payInfo.setLottieUrl(json.getString("merchantPublicCert"));
					
				}else if(json.has("maxamount")){
					maxAmount = json.getInt("maxamount");
				}
				
				return tagCode;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 103 is returned for a JSON error, distinct from -1 for a missing TagCode; a
			// non-numeric TagCode throws NumberFormatException out of parse, since only
			// JSONException is caught.
			return 103;
		}
		return -1;
	}

	@Override
	public final void reset() {
		// maxAmount is kept across reset.
		payInfo = null;
	}

	public final GiftResourceUrls getPayInfo() {
		return payInfo;
	}

}
