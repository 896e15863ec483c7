/*
 * Reads the "count" value from its JSON; getCount returns zero until parse has run.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * parser that reads a count
 *
 */
public final class CountParser extends BaseParser {

    private int count;

    public CountParser(JSONObject json) {
        super(json);
    }

    public final int getCount() {
        return count;
    }

    public final void parse() {
        count = getInt("count");
    }

}
