/*
 * Stand-in for the QQ SDK's QQAuth: not the SDK, and no QQ app or server is asked. login answers at
 * once, on the main thread as from the SDK, through the listener the app hands it, with the
 * sign-in JSON of the open API ("ret", "openid", "access_token", "expires_in"), its values derived
 * from the app id and scope asked for; the session is then valid until logout.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {

    private final String appId;
    private final QQToken token = new QQToken();

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.accessToken != null;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        int key = (appId + "|" + scope).hashCode();
        token.openId = String.format("%032X", key & 0xffffffffL);
        token.accessToken = Integer.toHexString(key * 31 + 7).toUpperCase();
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", token.openId);
            response.put("access_token", token.accessToken);
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public void logout(Context context) {
        token.openId = null;
        token.accessToken = null;
    }
}
