/*
 * Stand-in for the Weibo SDK's WeiboException: not the SDK. An unchecked exception, as the callers
 * catch it around calls that declare nothing; AsyncWeiboRunner hands it to RequestListener.onError.
 */
package com.weibo.sdk.android;

public class WeiboException extends RuntimeException {

    public WeiboException() {
        super();
    }

    public WeiboException(String message) {
        super(message);
    }
}
