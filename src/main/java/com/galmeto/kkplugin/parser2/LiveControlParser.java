/*
 * Holds four integers, self, actor, interval and max. Each is 0 from the constructor until
 * parseFields reads it through BaseParser.getInt. Every key is read whether present or not, so a
 * missing key yields whatever getInt returns.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public final class LiveControlParser extends BaseParser {

    private int self;
    private int actor;
    private int interval;
    private int max;

    public LiveControlParser(JSONObject json) {
        super(json);
        self = 0;
        actor = 0;
        interval = 0;
        max = 0;
    }

    public final int getSelf() {
        return self;
    }

    public final int getActor() {
        return actor;
    }

    public final int getInterval() {
        return interval;
    }

    public final int getMax() {
        return max;
    }

    public final void parseFields() {
        self = getInt("self");
        actor = getInt("actor");
        interval = getInt("interval");
        max = getInt("max");
    }
}
