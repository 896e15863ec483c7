/*
 * Stand-in for the Weibo SDK's WeiboParameters: not the SDK. The named values of one API request,
 * read by the AsyncWeiboRunner stand-in.
 */
package com.weibo.sdk.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    /** The value added under key, or null. */
    public String getValue(String key) {
        return values.get(key);
    }
}
