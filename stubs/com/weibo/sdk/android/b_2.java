/*
 * Stand-in for the Weibo SDK's app authorization info under its shortened name
 * (com.weibo.sdk.android.b_2): not the SDK. a(appKey, redirectUrl, scope) holds what an
 * authorization asks for; the a.a_2 handler answers from it.
 */
package com.weibo.sdk.android;

public class b_2 {

    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    private b_2(String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public static b_2 a(String appKey, String redirectUrl, String scope) {
        return new b_2(appKey, redirectUrl, scope);
    }
}
