/*
 * Stand-in for the Weibo SDK's request parameters under its shortened name (com.weibo.sdk.android.j):
 * not the SDK. The same thing as WeiboParameters; a(key, value) adds a value.
 */
package com.weibo.sdk.android;

public class j extends WeiboParameters {

    public void a(String key, String value) {
        add(key, value);
    }
}
