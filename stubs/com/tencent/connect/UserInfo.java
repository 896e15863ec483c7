/*
 * Stand-in for the QQ SDK's UserInfo: not the SDK, and no QQ server is asked. getUserInfo answers,
 * on the main thread as from the SDK, with the open API's user JSON ("ret", "nickname") of the
 * signed-in open id, or with onError when the token has no signed-in account.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        final JSONObject response = new JSONObject();
        if (openId != null) {
            try {
                response.put("ret", 0);
                response.put("nickname", "QQ" + openId.substring(openId.length() - 6));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onError(new UiError(-1, "not signed in", null));
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
