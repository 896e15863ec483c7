/*
 * Applies a login response to the global AppState and keeps the login record, user id, password
 * and token for its getters. On TagCode 0 the loginResult object is handed to LoginResult and its
 * values are written into AppState. Then the udpd field is decoded into a user id and password,
 * from which the stored credentials are rebuilt. Exceptions are only printed, so the returned code
 * can be 0 after a partial update.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.game.room.parser.LoginResult;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;

import org.json.JSONObject;

public final class LoginParser extends JsonParser {

	private final String keyUserId = "userId";
	private final String keyPassword = "password";
	private final String keyPhoneNum = "phoneNum";
	private final String keyNoPwd = "noPwd";
	private final String keyArea = "area";
	private final String keyCouponCount = "couponCount";
	private long userId = 0;
	private long money = 0;
	private String nickname;
	private String password;
	private String token;
	private boolean areaChanged;

	private LoginResult loginInfo;
	private boolean accountChanged = false;//账号是否改变

	@Override
	public final int parse(String jsonString) {
		int rc = -1;

		// TagCode
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					rc = Integer.parseInt(tagCode);
				} else {
					rc = -1;
				}
				if (0 == rc) {
					// get Result
					JSONObject loginInfo = json.getJSONObject("loginResult");
					if (loginInfo != null) {
						this.loginInfo = new LoginResult(false);
						this.loginInfo.parse(loginInfo.toString());
						// This comparison runs before setUserId further down, so it sees the
						// previously stored user, not the one in this response.
						if(this.loginInfo.getPlaylist().getUserId() != AppState.getInstance().getUserId()) {
							accountChanged = true;
						}
						// Token and nickname overwrite AppState only when non-empty. Money, phone
						// number, account, the password flag and coupon count are written every
						// time.
						token = optString(loginInfo, "token");
						if (token != null && !token.equalsIgnoreCase("")) {
							AppState.getInstance().setToken(token);
						}
						nickname = optString(loginInfo, "nickname");

						if (nickname != null && !nickname.equalsIgnoreCase("")) {
							AppState.getInstance().setNickname(nickname);
						}
						money = optLong(loginInfo, "money");
						AppState.getInstance().setMoney(money);
						AppState.getInstance().setPhoneNum(optString(loginInfo, keyPhoneNum));
						AppState.getInstance().setAccount(optString(loginInfo, "username"));
						// noPwd true means the account has no password, hence the negation.
						AppState.getInstance().setHasPassword(!optBoolean(loginInfo, keyNoPwd));

						if (loginInfo.has(keyArea)) {
							int areaId = loginInfo.getInt(keyArea);
							// A locked area is not replaced here. areaChanged only ever flips to
							// true, and reset leaves it unchanged.
							if ((!AppState.getInstance().isAreaLocked() && areaId != AppState.getInstance().getArea())) {
								AppState.getInstance().setArea(areaId);
								areaChanged = true;
							}
						}
						int couponCount = optInt(loginInfo, keyCouponCount);
						AppState.getInstance().setCouponCount(couponCount);
					}
					// decode userid password
					JSONObject userIdPassword = CommonUtil.decodeUserCredentials(getString("udpd"));
					if (userIdPassword != null) {
						userId = optLong(userIdPassword, keyUserId);
						password = optString(userIdPassword, keyPassword);
						// reset userId
						AppState.getInstance().setUserId(userId);
						AppState.getInstance().setPassword(password);
						// userId + "" turns the long into its decimal text before encoding, for
						// example 12345 becomes "12345".
						String credentials = CommonUtil.encodeCredentials(userId + "", password);
						AppState.getInstance().setCredentials(credentials);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rc;
	}

	public final long getUserId() {
		return userId;
	}

	public final String getPassword() {
		return password;
	}

	/**
	 * Clears the password, parsed JSON, user id and login record. Token, nickname, money and
	 * areaChanged keep their values.
	 */
	@Override
	public final void reset() {
		password = null;

		json = null;
		userId = 0;
		if (null != loginInfo) {
			loginInfo.reset();
		}
		loginInfo = null;
	}

	/**
	 * Returns null, after logging an error, when no login record was parsed or reset has run.
	 */
	public final Playlist getLoginInfo() {
		Playlist playlist = null;
		if (loginInfo != null) {
			playlist = loginInfo.getPlaylist();
		} else {
			DebugLog.logError("RetrievePasswordParser", "loginResult is empty!!");
		}
		return playlist;
	}

	public final String getToken() {
		return token;
	}

	public final boolean isAreaChanged() {
		return areaChanged;
	}
}
