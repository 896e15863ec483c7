/*
 * Turns a token response into a RoomListRequest that holds the token fields. It returns 0 when
 * access_token is present, otherwise the response's errcode, or 103 when the JSON cannot be read.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.RoomListRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxAccessTokenParser extends JsonParser {

	
	private final String accessTokenKey = "access_token";
	private final String expiresInKey = "expires_in";
	private final String refreshTokenKey = "refresh_token";
	private final String openIdKey = "openid";
	private final String scopeKey = "scope";
	private final String errCodeKey = "errcode";
	private final String unionIdKey = "unionid"; 
	
	private RoomListRequest tokenInfo;

	

	@Override
	public void reset() {
		

	}

	@Override
	public int parse(String jsonString) {
		int result;
		try {
			json = new JSONObject(jsonString);
			if (json.has(accessTokenKey)) {
				result = 0;
				// The fields are reused: access_token goes to keyword, expires_in to pageSize,
				// openid to uid, refresh_token to category, scope to sortOrder and unionid to
				// name.
				tokenInfo = new RoomListRequest();
				tokenInfo.setKeyword(getString(accessTokenKey));

                tokenInfo.setPageSize(getInt(expiresInKey));

				tokenInfo.setUid(getString(openIdKey));
				tokenInfo.setCategory(getString(refreshTokenKey));
				tokenInfo.setSortOrder(getString(scopeKey));
				tokenInfo.setName(getString(unionIdKey));
			}else {
				// Without access_token, an absent errcode also throws and ends in 103; tokenInfo
				// keeps any earlier value.
				result = json.getInt(errCodeKey);
			}
		} catch (JSONException e) {
			result = 103;
			e.printStackTrace();
		}
		
		return result;
	}
	
	public RoomListRequest getTokenInfo(){
		return tokenInfo;
	}

}
