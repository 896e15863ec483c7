/*
 * Builds a push address from a stream response by joining pushStream and pushCode with a slash,
 * only when TagCode is 0.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class PushStreamParser extends JsonParser {

	private final String pushStreamKey = "pushStream";
	private final String pushCodeKey = "pushCode";
	private String pushAddress;

	@Override
	public final int parse(String result) {
		int tagCode = -1;
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("TagCode")) {
				String val = json.getString("TagCode");
				if (val != null) {
					tagCode = Integer.parseInt(val);
				}

				// With pushStream s and pushCode c the address is s/c; without pushCode it is s/,
				// and without pushStream any earlier address is kept.
				if (tagCode == 0) {
					if (json.has(pushStreamKey)) {
						pushAddress = json.getString(pushStreamKey) + "/";
					}
					if (json.has(pushStreamKey) && json.has(pushCodeKey)) {
						pushAddress += json.getString(pushCodeKey);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public final String getPushAddress() {
		return pushAddress;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
