/*
 * Returns the numeric TagCode (-1 if it is missing or unparsable) and stores in GameSettings
 * whether mysType equals 2. The object is parsed into a local, so the inherited json field is not
 * set here.
 */
package com.galmeto.game.room.parser;

import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.parser.JsonParser;

public final class MysTypeParser extends JsonParser {
	
	private final String mysTypeKey = "mysType";
	
	public MysTypeParser () {
		
	}

	@Override
	public int parse(String jsonStr) {
		
		int parseRet = -1;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj.has("TagCode")) {
				String retTagCode = jsonObj.getString("TagCode");
				if (retTagCode != null) {
					parseRet = Integer.parseInt(retTagCode);
				} else {
					parseRet = -1;
				}
			} else {
				parseRet = -1;
			}
			
			// Checked even when TagCode is missing or nonzero.
			if (jsonObj.has(mysTypeKey)) {
				final int mysType = jsonObj.getInt(mysTypeKey);
				GameSettings.getInstance().setMysType(mysType == 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseRet;
		
	}

	@Override
	public void reset() {
		json = null;
	}

}
