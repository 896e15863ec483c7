/*
 * Reads the version string from a response whose TagCode is 0 and exposes it through getVersion.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class VersionParser extends JsonParser {
	private static final String tag = VersionParser.class.getSimpleName();
	private String version;

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				tagCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;
				if (tagCode == 0) {
					// getString throws when version is absent, so the catch turns that case into
					// -1 even though TagCode was 0.
					version = json.getString("version");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final String getVersion() {
		return version;
	}

	@Override
	public final void reset() {
		// Clearing version makes getVersion return null until the next successful parse.
		version = null;
	}
}
