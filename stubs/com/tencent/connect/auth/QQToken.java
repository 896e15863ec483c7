/*
 * Stand-in for the QQ SDK's QQToken: not the SDK. The signed-in account of a QQAuth (open id and
 * access token), empty until QQAuth.login answers.
 */
package com.tencent.connect.auth;

public class QQToken {

    String openId;
    String accessToken;

    public String getOpenId() {
        return openId;
    }
}
