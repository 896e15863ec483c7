package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * parser that reads the rank order and its difference count
 * 
 *
 */
public final class RankOrderParser extends BaseParser {

    private int order;
    private int diffCount;
    

    public RankOrderParser(JSONObject json) {
        super(json);
    }

    /**
     * Each call overwrites both order and diffCount from the current json.
     */
    public final void parse() {
        order = getInt("order");
        diffCount = getInt("diffCount");
    }
}
