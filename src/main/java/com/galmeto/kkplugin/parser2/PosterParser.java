/*
 * Reads up to three poster strings, poster, poster_1280 and poster_272, when parseFields runs. An
 * absent key leaves its getter returning null. A value getString cannot read stops parsing there,
 * and fields read before it are kept.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class PosterParser extends BaseParser {
	private static final String TAG = PosterParser.class.getSimpleName();

	private String poster;
	private String poster1280;
	private String poster272;

	public PosterParser(JSONObject json) {
		super(json);
	}

	// 空实现
	public static void logDebug() {}
	
	public final void parseFields() {
		try {
			if (json.has("poster"))
				poster = json.getString("poster");
			if (json.has("poster_1280"))
				poster1280 = json.getString("poster_1280");
			if (json.has("poster_272"))
				poster272 = json.getString("poster_272");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getPoster() {
		return poster;
	}
	
	public final String getPoster1280() {
		return poster1280;
	}
	
	public final String getPoster272() {
		return poster272;
	}
}
