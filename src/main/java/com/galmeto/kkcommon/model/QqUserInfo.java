/*
 * QQ flavour of ThirdPartyUserInfo: reports platform 1 and prints uid, name, gender and avatar
 * address, leaving out description and tokens.
 */
package com.galmeto.kkcommon.model;

/**
 * TencentQQ 用户信息
 */
public final class QqUserInfo extends ThirdPartyUserInfo {

    @Override
    public final int getPlatform() {
        return 1;
    }


    @Override
    public final String toString() {
        String s = "QQUserInfo[";
        s += "uid=" + uid;
        s += ",name=" + name;
        s += ",gender=" + gender;
        s += ",profileImageUrl=" + profileImageUrl;
        s += "]";
        return s;
    }
}
