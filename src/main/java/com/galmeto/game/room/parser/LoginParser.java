/*
 * Parses a login response. When TagCode is 0 it keeps the token and two counts, passes the same
 * string to a LoginResult for the user profile, and writes VIP state, phone number, money,
 * username and password flags into the GameSettings singleton. getUserInfo reads the profile from
 * that LoginResult, so it needs a parse with tag code 0 first.
 */
package com.galmeto.game.room.parser;

import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;

public final class LoginParser extends JsonParser {
	private String token;
	private LoginResult loginData;
	private boolean passwordSet;

	private int riCount;

	private int riGiftTotal;
	

	private final String tokenKey = "token";

	private final String riCountKey = "RICount";
	private final String riGiftTotalKey = "RIGiftTotal";

	private final String phoneNumKey = "phoneNum";

	private final String noPwdKey = "noPwd";
	private final String areaKey = "area";
	private final String defPwdKey = "defPwd";
	private final String roomModeKey = "roomMode";
	private final String userMedalKey = "userMedal";
	private final String couponCountKey = "couponCount";
	
	@Override
	public final int parse(String jsonString) {
		int tagCode = -1;
		String tag;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				tag = json.getString("TagCode");
				if (tag != null)
					tagCode = Integer.parseInt(tag);
				if (tagCode == 0) {
					token = getString(tokenKey);
					riCount = getInt(riCountKey);
					riGiftTotal = getInt(riGiftTotalKey);
					// 登录String直接发给loginResult
					loginData = new LoginResult(true);;
			    	loginData.parse(jsonString);
			    	// VIP is true only when the user's vip level equals 1.
			    	GameSettings.getInstance().setVip(loginData.getPlaylist().getVipLevel() == 1);

					GameSettings.getInstance().setPhoneNum(getString(phoneNumKey));
					GameSettings.getInstance().setMoney(getLong("money"));

					GameSettings.getInstance().setUsername(getString("username"));
					// noPwd is stored inverted, and defPwd counts as on only when it equals 1.
					GameSettings.getInstance().setNoPwd(!getBoolean(noPwdKey));
					GameSettings.getInstance().setDefPwd(
							getInt(defPwdKey) == 1);
					if (json.has(areaKey)) {
						getInt(areaKey);
					}
					if(json.has(userMedalKey)){
						String medalResponse = json.getString(userMedalKey);
						if (medalResponse != null){
							ResponseParser.parseMedals(medalResponse);
						}
					}
				}
			}
		} catch (Exception e) {
			// On any exception the call reports -1 and drops the token, but GameSettings values
			// written before the failure stay.
			e.printStackTrace();
			tagCode = -1;
			token = null;
		}
		return tagCode;
	}

	public final String getToken() {
		return token;
	}

	public final Playlist getUserInfo() {
		return loginData.getPlaylist();
	}

	@Override
	public final void reset() {
		token = null;
		if (loginData != null)
			loginData.reset();
		loginData = null;
		json = null;
	}

	public final boolean isPasswordSet() {
		return passwordSet;
	}

}
