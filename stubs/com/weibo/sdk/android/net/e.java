/*
 * Stand-in for the Weibo SDK's request listener under its shortened name
 * (com.weibo.sdk.android.net.e): not the SDK. The same thing as RequestListener (the app hands an e
 * where a RequestListener is asked for): a(String) is onComplete, a(i) is onError.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.i;

public interface e extends RequestListener {

    void a(String response);

    void a(i e);

    @Override
    default void onComplete(String response) {
        a(response);
    }

    @Override
    default void onError(WeiboException e) {
        a(e instanceof i ? (i) e : new i(e.getMessage(), -1));
    }
}
