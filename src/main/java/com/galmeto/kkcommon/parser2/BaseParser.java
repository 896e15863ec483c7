/*
 * Base for parsers that wrap one JSONObject response and read typed fields from it. Subclasses
 * reach the object through the shared json field and use the getters, which catch lookup failures
 * and return a sentinel instead of throwing. parseMsgTag reads the message tag from any object
 * without needing an instance.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of response parser.
 */
public abstract class BaseParser {

    protected JSONObject json;

    public BaseParser(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns -1 when json is null, the key is absent or the value can't be read as an int, so a
     * missing field looks the same as a stored -1.
     */
    protected final int getInt(String key) {
        int value = -1;
        if (json != null && json.has(key)) {
            try {
                value = json.getInt(key);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Null in the same cases where getInt gives -1.
     */
    protected final String getString(String key) {
        String value = null;
        if (json != null && json.has(key)) {
            try {
                value = json.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    protected final long getLong(String key) {
        long value = -1;
        if (json != null && json.has(key)) {
            try {
                value = json.getLong(key);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return value;
    }

    /**
     * The tag is read as text and converted with Integer.parseInt, so a missing key gives -1 but a
     * value such as "abc" throws NumberFormatException to the caller.
     */
    public static int parseMsgTag(JSONObject jSonObject) {
        if (jSonObject == null)
            return -1;
        if (!jSonObject.has("MsgTag"))
            return -1;
        String msgTagValue = null;
        try {
            msgTagValue = jSonObject.getString("MsgTag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (msgTagValue == null)
            return -1;
        return Integer.parseInt(msgTagValue);
    }

}
