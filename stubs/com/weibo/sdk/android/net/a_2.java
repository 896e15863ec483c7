/*
 * Stand-in for the Weibo SDK's asynchronous request runner under its shortened name
 * (com.weibo.sdk.android.net.a_2): not the SDK. The same thing as AsyncWeiboRunner, to which it
 * hands the request.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.j;

public class a_2 {

    public static void a(String url, j params, String httpMethod, e listener) {
        AsyncWeiboRunner.request(url, params, httpMethod, listener);
    }
}
