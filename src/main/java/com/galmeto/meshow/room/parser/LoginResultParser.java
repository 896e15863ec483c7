/*
 * Parses a login response. When TagCode is 0, it keeps the token, RI counts and gt client id for
 * the getters, and hands the raw string to a LoginResult for the user playlist. It also writes
 * phone number, user name, password flags, area, medals and coupon count into the AppState
 * singleton. Any exception is printed and the tag code reached so far is returned, so a failure
 * midway can leave AppState partly updated. reset drops the token, the LoginResult and the JSON,
 * but keeps the counts and the area flag.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.game.room.parser.LoginResult;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.meshow.AppState;

public final class LoginResultParser extends JsonParser {
	public LoginResultParser() {

	}

	private final String tokenKey = "token";

	private String token;
	private LoginResult userInfo;
	private final String riCountKey = "RICount";
	private final String riGiftTotalKey = "RIGiftTotal";
	private final String phoneNumKey = "phoneNum";
	private final String noPwdKey = "noPwd";
	private final String areaKey = "area";
	private final String defPwdKey = "defPwd";
	private final String roomModeKey = "roomMode";
	private final String userMedalKey = "userMedal";
	private final String userMedalListKey = "userMedalList";
	private final String couponCountKey = "couponCount";
	private final String gtClientIdKey = "gtClientId";

	private int riCount;
	private int riGiftTotal;
	private boolean areaChanged;
	private String gtClientId;

	@Override
	public int parse(String jsonData) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonData);
			if (json.has("TagCode")) {
				String tagCodeText = json.getString("TagCode");
				if (tagCodeText != null)
					tagCode = Integer.parseInt(tagCodeText);

				// Only a success code fills fields; any other code returns with the earlier values
				// untouched.
				if (tagCode == 0) {

					this.token = getString(tokenKey);
					this.riCount = getInt(riCountKey);
					this.riGiftTotal = getInt(riGiftTotalKey);
					this.gtClientId = getString(gtClientIdKey);
					
					// ThirdPartyUserInfo parses the same raw string separately from this parser.
					userInfo = new LoginResult(true);
					userInfo.parse(jsonData);
				
					AppState.getInstance().setPhoneNum(getString(phoneNumKey));
					AppState.getInstance().setUserName(getString("username"));
					// noPwd being true means no password is set, so the flag is inverted before
					// storing.
					AppState.getInstance().setHasPassword(!getBoolean(noPwdKey));
					// defPwd is an int where only 1 marks a default password; any other value
					// stores false.
					AppState.getInstance().setDefaultPassword(getInt(defPwdKey) == 1);

					if (json.has(areaKey)) {
						int area = getInt(areaKey);
						// A locked area or an area equal to the current one leaves AppState as it
						// is. Only a real change to an unlocked area is written and reported
						// through getAreaChanged.
						if (AppState.getInstance().isAreaLocked()
								|| area == AppState.getInstance().getArea()) {

						} else {
							AppState.getInstance().setArea(
									area);
							areaChanged = true;
						}
					}

					if (json.has(userMedalKey)) {
						String userMedal = json.getString(userMedalKey);
						if (userMedal != null)
							ResponseParser.parseMedals(userMedal);
					}
					
					//优惠券数量
					int couponCount = getInt(couponCountKey);
					AppState.getInstance().setCouponCount(couponCount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tagCode;
	}
	
	public String getGtClientId(){
		return gtClientId;
	}

	public String getToken() {
		return token;
	}

	@Override
	public void reset() {
		this.token = null;
		if (userInfo != null)
			userInfo.reset();
		userInfo = null;
		this.json = null;
	}

	public int getRiCount() {
		return riCount;
	}

	public int getRiGiftTotal() {
		return riGiftTotal;
	}

	public Playlist getUserInfo() {
		return userInfo.getPlaylist();
	}
	
	public boolean getAreaChanged(){
		return areaChanged;
	}
}
