/*
 * Pulls a recordId out of a response whose TagCode is 0, reading it from a nested stream object or
 * from the top level depending on ReleaseConfig.useTestRoomApi.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkplugin.ReleaseConfig;

import org.json.JSONObject;

public final class RecordIdParser extends JsonParser {

	private String recordId;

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

				if (tagCode == 0) {
					// In the nested form the id sits under stream; a missing stream key leaves
					// recordId as it was after any earlier parse.
					if (ReleaseConfig.useTestRoomApi) {
						if (json.has("stream")) {
							JSONObject stream = json.getJSONObject("stream");
							if (stream == null) {
								return -1;
							}
							recordId = optString(stream, "recordId");
						}
					} else {
						recordId = optString(json, "recordId");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public final String getRecordId() {
		return recordId;
	}

	@Override
	public final void reset() {
		json = null;
	}
}
