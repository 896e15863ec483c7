/*
 * Reads a user profile response into a RoomListRequest when openid is present and returns 0. It
 * keeps the id, nickname, gender and head image URL. Otherwise it returns errcode, or 103 on
 * unreadable JSON.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.RoomListRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxUserInfoParser extends JsonParser {

	private final String openIdKey = "openid";
	private final String nicknameKey = "nickname";
	private final String sexKey = "sex";
	private final String provinceKey = "province";
	private final String cityKey = "city";
	private final String countryKey = "country";
	private final String headImgUrlKey = "headimgurl";
	private final String privilegeKey = "privilege";
	private final String unionIdKey = "unionid";

	private final String errCodeKey = "errcode";
	
	private RoomListRequest userInfo;

	@Override
	public void reset() {

	}

	@Override
	public int parse(String jsonString) {
		// Stays 0 on success; only the error and exception branches overwrite it.
		int result = 0;
		try {
			json = new JSONObject(jsonString);
			if (json.has(openIdKey)) {
				userInfo = new RoomListRequest();
				// openid goes to uid, nickname to name and headimgurl to profileImageUrl.
				userInfo.setUid(getString(openIdKey));
				userInfo.setName(getString(nicknameKey));
				
				// Only sex value 1 becomes 1; any other value, such as 2, gives 0.
				int sex = getInt(sexKey) == 1 ? 1 : 0;
				userInfo.setGender(sex);
				
				userInfo.setProfileImageUrl( getString(headImgUrlKey));
			}else {
				// An absent errcode also throws here and gives 103; userInfo keeps its earlier
				// value.
				result = json.getInt(errCodeKey);
			}
		}catch (JSONException e) {
			result = 103;
			e.printStackTrace();
		}
		
		return result;
	}
	
	public RoomListRequest getUserInfo() {
		return userInfo;
	}

}
