/*
 * Stand-in for the Weibo SDK's AsyncWeiboRunner: not the SDK, and no Weibo server is asked. It
 * answers on a worker thread, as the SDK does, with the JSON that the open API gives for the two
 * requests the app sends, built from the request's own parameters: users/show gives the account
 * of the uid asked for ("id", "name"), statuses/upload gives the posted status ("id", "text").
 * A request without an access_token, or to any other URL, gets onError.
 */
package com.weibo.sdk.android.net;

import android.text.TextUtils;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

    public static void request(final String url, final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = answer(url, params);
                } catch (WeiboException e) {
                    listener.onError(e);
                    return;
                } catch (JSONException e) {
                    listener.onError(new WeiboException(e.getMessage()));
                    return;
                }
                listener.onComplete(response);
            }
        }, "AsyncWeiboRunner").start();
    }

    private static String answer(String url, WeiboParameters params) throws JSONException {
        String token = params.getValue("access_token");
        if (TextUtils.isEmpty(token)) {
            throw new WeiboException("access_token is missing");
        }
        JSONObject json = new JSONObject();
        if (url.endsWith("/users/show.json")) {
            String uid = params.getValue("uid");
            if (TextUtils.isEmpty(uid)) {
                throw new WeiboException("uid is missing");
            }
            json.put("id", uid);
            json.put("name", "weibo" + uid);
        } else if (url.endsWith("/statuses/upload.json")) {
            String status = params.getValue("status");
            json.put("id", String.valueOf(Math.abs((token + status + params.getValue("pic")).hashCode())));
            json.put("text", status);
        } else {
            throw new WeiboException("unsupported request " + url);
        }
        return json.toString();
    }
}
