package com.galmeto.meshow.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.RoomInfo2;

public final class RechargeOrderParser extends JsonParser{
	private RoomInfo2 payInfo = null;
	
	private int maxAmount;
	

	public final int getMaxAmount() {
		return maxAmount;
	}

	@Override
	public final int parse(String jsonStr) {
		try {
			// payInfo is replaced on every call, so a failed parse still leaves a fresh, unfilled
			// RoomInfo2.
			payInfo = new RoomInfo2();
			// A local JSONObject is used here; the inherited json field is not set.
			JSONObject json = new JSONObject(jsonStr);
			int tagCode = -1;
			if(json.has("TagCode")){
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
				// All ten fields are required. Any missing one throws JSONException, and parse
				// returns 103.
				if (tagCode == 0) {					
					payInfo.setName(json.getString("merchantName"));
					payInfo.setCoverUrl(json.getString("merchantId"));
					payInfo.setAddress(json.getString("merchantOrderId"));
					payInfo.setProvince(json.getString("merchantOrderTime"));
					payInfo.setCity(json.getString("merchantOrderAmt"));
					payInfo.setPhone(json.getString("merchantOrderDesc"));
					payInfo.setEmail(json.getString("transTimeout"));
					payInfo.setToken(json.getString("callback"));
					payInfo.setPageUrl(json.getString("sign"));
					payInfo.setCategory(json.getString("merchantPublicCert"));
					
				}else if(json.has("maxamount")){
					maxAmount = json.getInt("maxamount");
				}
				
				return tagCode;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A non-numeric TagCode throws NumberFormatException, which this catch does not
			// handle.
			return 103;
		}
		return -1;
	}

	@Override
	public final void reset() {
		payInfo = null;
	}

	public final RoomInfo2 getPayInfo() {
		return payInfo;
	}

}
