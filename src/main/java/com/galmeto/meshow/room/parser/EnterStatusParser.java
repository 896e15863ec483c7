/*
 * Reads the isEnter flag from a reply whose TagCode is 0 and returns that code; reset puts the
 * flag back to 0.
 */
package com.galmeto.meshow.room.parser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class EnterStatusParser extends JsonParser {
	
	private final String isEnterKey = "isEnter";
	private int isEnter = 0;

	
	public final int getIsEnter() {
		return isEnter;
	}

	@Override
	public final int parse(String jsonString) {
		int ret = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String str = json.getString("TagCode");
                ret = str != null ? Integer.parseInt(str): -1;
                // ret is already set when isEnter is read, so if isEnter is missing the exception
                // is caught and 0 is still returned with the flag unchanged.
                if(ret == 0) 
                	isEnter = json.getInt(isEnterKey);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public final void reset() {
		isEnter = 0;
	}
}
