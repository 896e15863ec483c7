/*
 * Parses one of three reply kinds, chosen by the request type given to the constructor. Type 17664
 * reads mob, 17665 reads the sp plan fields, and 17666 rewrites the media addresses in a
 * JSONObject supplied earlier through setJsonObject. Results stay in fields that callers read
 * through the getters. For 17666, setJsonObject must be called before parse, because the address
 * branch writes into that object. Any other request type returns -1.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;
import com.galmeto.meshow.AppState;

public final class MediaAddressParser extends JsonParser {

	final String roomIdKey = "roomId";
	final String mediaAddressKey = "mediaAddress";
	final String addressListKey = "addressList";
	private String mob;
	private String spSyncUrl;
	private long[] spPlanInfo;
	private JSONObject jsonObject;
	private long flowByte;
	private long statsTime;
	private int requestType;

	public MediaAddressParser(int requestType) {
		this.requestType = requestType;
	}

	@Override
	public final int parse(String jsonString) {
		switch (requestType) {
		case 17664:
			return parseMob(jsonString);
		case 17665:
			// A fresh three-slot array is made for each reply: index 0 holds is3g, index 1 holds
			// spState and index 2 holds spDeadline.
			spPlanInfo = new long[3];
			return parseSpInfo(jsonString);
		case 17666:
			return parseAddressList(jsonString);
		}
		
		return -1;
	}

	private int parseMob(String jsonString) {
		try {
			json = new JSONObject(jsonString);
			mob = getString("mob");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Succeeds only for a non-empty mob that is not the literal text null.
		if (!TextUtils.isEmpty(mob) && !mob.equals("null")) {
			return 0;
		}
		return -1;
	}
	
	private int parseSpInfo(String jsonString) {
		int ret = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String str = json.getString("TagCode");
				ret = str != null ? Integer.parseInt(str) : -1;
				if (ret == 0) {
					spSyncUrl = getString("spSyncUrl");
					spPlanInfo[0] = getLong("is3g");
					spPlanInfo[1] = getLong("spState");
					// When spState is absent, slot 1 falls back to
					// WirelessPlanManager.PLAN_LIMITED.
					if (!json.has("spState")) {
						spPlanInfo[1] = WirelessPlanManager.PLAN_LIMITED;
					}
					spPlanInfo[2] = getLong("spDeadline");
					// statstime and flowbyte keep their previous values when the reply leaves them
					// out.
					if(json.has("statstime"))
						statsTime = getLong("statstime");
					if(json.has("flowbyte"))
						flowByte = getLong("flowbyte");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	private int parseAddressList(String jsonString) {
		int ret = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String str = json.getString("TagCode");
				ret = str != null ? Integer.parseInt(str) : -1;
				JSONArray array = new JSONArray();
				if (ret == 0) {
					if (json.has("freeurl")) {
						JSONArray freeArr = json.getJSONArray("freeurl");
						if(freeArr.length() > 0)
						jsonObject.put("mediaAddress", freeArr.getString(0));
						// With two or more free urls, index 0 of addressList takes the first url,
						// and the index equal to the freeurl length minus one takes the second.
						// For example, with three urls, index 0 gets the first url and index 2
						// gets the second.
						if(freeArr.length() >= 2 && 
								jsonObject.has("addressList")) {
							JSONArray addrArr = jsonObject.getJSONArray("addressList");
							addrArr.put(0, freeArr.getString(0));
							addrArr.put(freeArr.length() - 1, freeArr.getString(1));
						}
					}
					
					if(json.has("statstime"))
						statsTime = getLong("statstime");
					if(json.has("flowbyte"))
						flowByte = getLong("flowbyte");
					
				} else if (ret == 20040005) {
					// addresses are left unchanged for this code
				} else {
					// Any code other than 0 or 20040005 clears the free-flow state in AppState,
					// blanks mediaAddress and replaces addressList with a fresh array holding
					// empty strings.
					AppState.getInstance().setFreeFlowState(0);
					jsonObject.put("mediaAddress", "");
					if (jsonObject.has("addressList")) {
						array.put(0, "");
						if (jsonObject.getJSONArray("addressList").length() >= 2) {
							array.put(array.length() - 1, "");
						}
						jsonObject.put("addressList", array);
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public final String getMob() {
		return !TextUtils.isEmpty(mob) ? mob : null;
	}

	public final JSONObject getJsonObject() {
		return jsonObject;
	}

	public final void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public final Long getFlowByte() {
		return flowByte;
	}
	public final String getSpSyncUrl() {
		return spSyncUrl;
	}

	public final long[] getSpPlanInfo() {
		return spPlanInfo;
	}

	@Override
	public final void reset() {

	}

}
