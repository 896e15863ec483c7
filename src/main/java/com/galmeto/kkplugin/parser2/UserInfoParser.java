/*
 * Reads a user's id, nickname, portrait, identity type and gender, plus count and money, through
 * BaseParser getters when parseFields runs. Every key is read whether present or not, so a missing
 * key yields whatever BaseParser returns. The getters return those stored values.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public final class UserInfoParser extends BaseParser {
    private long userId;
    private String nickname;
    @SuppressWarnings("UnusedDeclaration")
    private int count;
    @SuppressWarnings("UnusedDeclaration")
    private int money;
    private String portrait;
    final String genderKey = "gender";
    final String identityTypeKey = "identityType";
    private int identityType;
    private int gender;

    public final void parseFields() {
        userId = getLong("userId");
        nickname = getString("nickname");
        count = getInt("count");
        money = getInt("money");
        portrait = getString("portrait");
        // identityType and gender are read through the key constants declared above; the other
        // keys are written inline.
        identityType = getInt(identityTypeKey);
        gender = getInt(genderKey);
    }

    public UserInfoParser(JSONObject json) {
        super(json);
    }

    public final long getUserId() {
        return userId;
    }

    public final String getNickname() {
        return nickname;
    }
    
    public final String getPortrait() {
        return portrait;
    }

    public final int getIdentityType() {
        return identityType;
    }

    public final int getGender() {
        return gender;
    }
}
