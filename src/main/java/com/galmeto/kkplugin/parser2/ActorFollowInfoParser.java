/*
 * Reads count, userNick and action from a message JSON when parseFields runs, then exposes them
 * through getters. Each field is set only if its key is present, so a missing key leaves 0 or
 * null. The values are read through BaseParser's getInt and getString.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public final class ActorFollowInfoParser extends BaseParser {

    private final String TAG = "ActorFollowInfoParser";
    private final String countKey = "count";
    private int count;
    private final String userNickKey = "userNick";
    private String userNick;
    private final String actionKey = "action";
    private int action;

    public ActorFollowInfoParser(JSONObject json) {
        super(json);
    }

    public final void parseFields() {
        if (json.has(countKey))
        	count = getInt(countKey);
        if (json.has(userNickKey))
        	userNick = getString(userNickKey);
        if (json.has(actionKey))
        	action = getInt(actionKey);
    }

    public final int getCount() {
        return count;
    }
    
    public final String getUserNick() {
    	return userNick;
    }
    
    public final int getAction() {
    	return action;
    }
}
