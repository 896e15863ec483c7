/*
 * When openid is present, parse fills a GiftShareData with openid, nickname as name, a 0/1 gender
 * and headimgurl as profile image, then returns 0. Otherwise it returns errcode. A JSONException
 * gives 103.
 */
package com.galmeto.game.room.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.game.room.giftdata.GiftShareData;
import com.galmeto.kkcommon.parser.JsonParser;

public final class WxUserInfoParser extends JsonParser {

    private final String openIdKey = "openid";
    private final String nickNameKey = "nickname";
    private final String sexKey = "sex";
    private final String provinceKey = "province";
    private final String cityKey = "city";
    private final String countryKey = "country";
    private final String headImgUrlKey = "headimgurl";
    private final String privilegeKey = "privilege";
    private final String unionIdKey = "unionid";
    private final String errCodeKey = "errcode";

    private GiftShareData userInfo;

    public WxUserInfoParser() {

    }

    @Override
    public int parse(String jsonStr) {

        int parseRet = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has(openIdKey)) {
                // 0 is set before the fields are read. A JSONException while reading them changes
                // the result to 103 and leaves userInfo partly filled. After an errcode response,
                // the previous userInfo remains, since reset does not clear it.
                parseRet = 0;
                userInfo = new GiftShareData();
                userInfo.setOpenId(getString(openIdKey));
                userInfo.setName(getString(nickNameKey));
                // Only sex value 1 becomes 1; any other value, such as 2, gives 0.
                userInfo.setGender(getInt(sexKey) == 1 ? 1 : 0);
                userInfo.setProfileImageUrl(getString(headImgUrlKey));
            } else {
                parseRet = json.getInt(errCodeKey);
            }
        } catch (JSONException e) {
            parseRet = 103;
            e.printStackTrace();
        }
        return parseRet;
    }

    public GiftShareData getUserInfo() {
        return userInfo;
    }

    @Override
    public void reset() {
    }
}
