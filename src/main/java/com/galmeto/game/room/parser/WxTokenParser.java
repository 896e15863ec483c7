/*
 * When access_token is present, parse stores it as title, with expires_in as max count,
 * refresh_token as subtitle, openid, and scope as extra, then returns 0. Otherwise it returns
 * errcode. A JSONException gives 103.
 */
package com.galmeto.game.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.game.room.giftdata.GiftShareData;
import com.galmeto.kkcommon.parser.JsonParser;

public final class WxTokenParser extends JsonParser {

    private final String accessTokenKey = "access_token";
    private final String expiresInKey = "expires_in";
    private final String refreshTokenKey = "refresh_token";
    private final String openIdKey = "openid";
    private final String scopeKey = "scope";
    private final String errCodeKey = "errcode";

    private GiftShareData token;

    public WxTokenParser() {

    }

    @Override
    public int parse(String jsonStr) {

        int parseRet = -1;
        try {
            // token is replaced only on success. After an error, getToken still returns the
            // earlier token, since reset does not clear it.
            json = new JSONObject(jsonStr);
            if (json.has(accessTokenKey)) {
                parseRet = 0;
                token = new GiftShareData();
                token.setTitle(getString(accessTokenKey));
                token.setMaxCount(getInt(expiresInKey));
                token.setOpenId(getString(openIdKey));
                token.setSubtitle(getString(refreshTokenKey));
                token.setExtra(getString(scopeKey));
            } else {
                parseRet = json.getInt(errCodeKey);
            }
        } catch (JSONException e) {
            parseRet = 103;
            e.printStackTrace();
        }
        return parseRet;
    }

    public GiftShareData getToken() {
        return token;
    }

    @Override
    public void reset() {
    }
}
