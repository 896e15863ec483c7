/*
 * Reads only TagCode from a JSON response and returns it as an int. The result is -1 when the key
 * is missing or non-numeric, or when the JSON is malformed.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

/**
 * 通用通tagcode解析类
 *
 */
public class JsonTagParser extends JsonParser {


	private static final String TAG = JsonTagParser.class.getSimpleName();
	
	public JsonTagParser() {
	}

	@Override
	public int parse(String content) {
		int parseCode = -1;
		DebugLog.logInfo(TAG, "jsonStr->" + content);
		try {
			json = new JSONObject(content);
			if (json.has("TagCode")) {
				String tag = json.getString("TagCode");
				if (tag != null) {
					parseCode = Integer.parseInt(tag);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseCode;
	}

	@Override
	public void reset() {
		// The parsed object stays in json until reset clears it.
		json = null;
		
	}

}
