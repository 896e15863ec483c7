/*
 * Stand-in for the Kas account SDK's LoginManager: not the SDK, and no Kas server is asked. A
 * sign-in is answered at once (the caller runs it on a thread of its own) with the SDK's result
 * code: 0 with the user filled in, the user id derived from the app key and the account and the
 * nickname the account; 1905 without an app key, 1104 without an account, 1106 without a password.
 * postUserInfo reports the signed-in user back: 0, or 1110 for a user this manager did not sign in.
 */
package com.jalvebex.b;

import android.content.Context;

public class LoginManager {

    private UserInfo signedIn;

    public LoginManager(Context context) {
    }

    public int login(String appKey, String account, String password, UserInfo user) {
        if (appKey == null || appKey.isEmpty()) {
            return 1905;
        }
        if (account == null || account.trim().isEmpty()) {
            return 1104;
        }
        if (password == null || password.isEmpty()) {
            return 1106;
        }
        user.setUserId(((appKey + "|" + account.trim()).hashCode() & 0x7fffffffL) + 1);
        user.setNickname(account.trim());
        signedIn = user;
        return 0;
    }

    public int postUserInfo(UserInfo user) {
        return user != null && user == signedIn ? 0 : 1110;
    }

    public void release() {
        signedIn = null;
    }
}
