/*
 * Pulls the gameListMD5 value from a response. It returns 0 when the key is present and -1
 * otherwise, and it does not check TagCode.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class GameListMd5Parser extends JsonParser {

    @Override
    public final int parse(String jsonString) {
        int intRet = -1;
        try {
            json = new JSONObject(jsonString);

            if (json.has("gameListMD5")) {
                md5 = getString("gameListMD5");
                intRet = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intRet;
    }

    public final String getMd5() {
        return md5;
    }

    /**
     * reset does not clear md5, so getMd5 keeps the last value read.
     */
    @Override
    public final void reset() {
        json = null;
    }

    /**
     * 游戏列表md5值
     */
    private String md5;

}
