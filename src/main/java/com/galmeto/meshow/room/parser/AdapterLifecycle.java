/*
 * Reads only the TagCode field of a JSON response and returns it as an int, giving -1 when the
 * text is not valid JSON or the field is absent or empty.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class AdapterLifecycle extends JsonParser {

	@Override
	public int parse(String jsonData) {
		int tagCode = -1;

		try {
			this.json = new JSONObject(jsonData);
			if (json.has("TagCode")) {
				String str = getString("TagCode");
				if(!TextUtils.isEmpty(str))
					tagCode = Integer.parseInt(str);
			}
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	@Override
	public void reset() {
                
	}
}
