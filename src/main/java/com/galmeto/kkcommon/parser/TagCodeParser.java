/*
 * Returns only the TagCode of a response as an int. It gives -1 when the key is missing, the value
 * is not a number or the string is not valid JSON, and keeps nothing else.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

public final class TagCodeParser extends JsonParser {


    @Override
    public int parse(final String jsonStr) {

        int resultCode = -1;
        try {
            final JSONObject json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                final String tag = json.getString("TagCode");
                if (tag != null) {
                    resultCode = Integer.parseInt(tag);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }


    @Override
    public void reset() {
        json = null;
    }
}
