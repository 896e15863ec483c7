/*
 * Extracts only the TagCode: parse returns it as an int, or -1 when the text isn't a JSON object
 * or TagCode doesn't parse as an integer.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class TagCodeParser extends JsonParser {

	@Override
	public final int parse(String jsonString) {
		int tag = -1;
		try {
			json = new JSONObject(jsonString);
			try {
				tag = Integer.parseInt(getString("TagCode"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
