/*
 * Reads the content field unchanged, with no text replacement; optString does not return null when
 * the key is missing.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class PlainContentParser  extends BaseParser  {

    public PlainContentParser(JSONObject json) {
        super(json);
    }

    private String content;
    
	public final void parse() {
		content = json.optString("content");
	}
	
	public final String getContent() {
		return content;
	}

}
