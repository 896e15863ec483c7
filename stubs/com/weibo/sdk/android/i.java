/*
 * Stand-in for the Weibo SDK's request exception under its shortened name (com.weibo.sdk.android.i):
 * not the SDK. The error that net.e and f listeners receive; a() is its status code.
 */
package com.weibo.sdk.android;

public class i extends WeiboException {

    private final int statusCode;

    public i(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}
