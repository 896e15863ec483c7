/*
 * Turns a token response into an access token, an expiry value and a uid, which callers read
 * through the getters after parse returns; reset keeps them.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public class AccessTokenParser extends JsonParser {
	private static final String logTag = AccessTokenParser.class.getSimpleName();
	private final String accessTokenKey = "access_token";
	private final String expiresInKey = "expires_in";
	private final String uidKey = "uid";
	private String accessToken;
	private String expiresIn;
	private long uid;

	@Override
	public final int parse(String result) {
		// The result stays 103 if the text is not a JSON object or a present value cannot be read
		// as its type; it becomes 0 once every present key is read, even if none was present.
		int tag = 103;
		try {
			json = new JSONObject(result);
			if (json.has(accessTokenKey)) {
				accessToken = json.getString(accessTokenKey);
			}
			if (json.has(expiresInKey)) {
				expiresIn = json.getString(expiresInKey);
			}
			if (json.has(uidKey)) {
				uid = json.getLong(uidKey);
			}
			tag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public long getUid() {
		return uid;
	}

	@Override
	public final void reset() {
	}
}
