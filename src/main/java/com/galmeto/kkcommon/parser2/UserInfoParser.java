/*
 * Copies user, money, gift and level fields from JSON into plain fields exposed by getters. It
 * builds a portrait address from the portrait value and derives propCount from the propList array
 * through CommonUtil.getHighestStatus. Nothing is read until parse runs, and release does nothing.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class UserInfoParser extends BaseParser {

	public UserInfoParser(JSONObject json) {
		super(json);
	}

	public static void release() {}

	private final String logTag = UserInfoParser.class.getSimpleName();
	
	
	public final long getUserId() {
		return userId;
	}


	public final String getNickname() {
		return nickname;
	}


	public final int getCount() {
		return count;
	}


	public final int getMoney() {
		return money;
	}


	public final long getGiftId() {
		return giftId;
	}


	public final String getGiftName() {
		return giftName;
	}


	public final String getUnit() {
		return unit;
	}


	public final int getGiftCount() {
		return giftCount;
	}
	
	public final String getPortrait() {
		return portrait;
	}


	public final int getRichLevel() {
		return richLevel;
	}

	public final int getPropCount() {
		return propCount;
	}

	public final boolean isMystery() {
		return isMystery;
	}


	private long userId;
	private String nickname;
	private int count;
	private int money;
	private long giftId;
	private String giftName;
	private String unit;
	private int giftCount;
	private boolean isMystery;
	private String portrait;
	private int propCount;
    private int richLevel;
	
	public final void parse() {
		userId = getLong("userId");
		nickname = getString("nickname");
		count = getInt("count");
		money = getInt("money");
		giftId= getLong("giftId");
		giftName = getString("giftName");
		unit = getString("unit");
		// The gift count comes from the short key gcnt.
		giftCount = getInt("gcnt");
        // A user counts as mystery only when isMys is exactly 1; a value of 2 or a missing key
        // gives false.
        if (json.has("isMys")) {
            isMystery = getInt("isMys") == 1;
        } else {
            isMystery = false;
        }
        // portrait is set only when a portrait value exists, wrapped in a fixed prefix and suffix;
        // otherwise it keeps its earlier value, which is null on a new parser.
        if (getString("portrait") != null) {
            portrait = "http://res.example/img" + getString("portrait") + "!60";
	    }
        richLevel  = getInt("richLevel");

		// An empty or missing propList logs an error, and an array that cannot be parsed prints a
		// stack trace; in both cases propCount keeps its earlier value.
		String propListString= getString("propList");
		if(!TextUtils.isEmpty(propListString)) {
			try {
				JSONArray propListArray = new JSONArray(propListString);
				propCount = CommonUtil.getHighestStatus(propListArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			DebugLog.logError(logTag, "no propList value");
		}
	}

}
