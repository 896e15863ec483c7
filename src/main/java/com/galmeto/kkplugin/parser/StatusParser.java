/*
 * Reads a boolean status flag from a response whose TagCode is 0; the flag starts true and reset
 * leaves it unchanged.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class StatusParser extends JsonParser {

	private boolean status = true;

	@Override
	public final int parse(String result) {
		int tagCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String val = json.getString("TagCode");
				if (val != null) {
					tagCode = Integer.parseInt(val);
				}

				if (tagCode == 0) {
					// A response with a non-zero or absent TagCode leaves the earlier status in
					// place.
					status = getBoolean("status");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public final boolean getStatus() {
		return status;
	}

	@Override
	public final void reset() {
	}
}
