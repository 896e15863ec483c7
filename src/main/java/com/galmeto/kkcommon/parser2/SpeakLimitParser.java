/*
 * Reads four integer speaking-limit values (self, actor, interval and max) from JSON. Each stays 0
 * until parse runs and is overwritten on every parse call.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class SpeakLimitParser extends BaseParser {

    private int self = 0;
    private int actor = 0;
    private int interval = 0;
    private int max = 0;

    public SpeakLimitParser(JSONObject json) {
        super(json);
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

    public final void parse() {
        self = getInt("self");
        actor = getInt("actor");
        interval = getInt("interval");
        max = getInt("max");
    }
}
