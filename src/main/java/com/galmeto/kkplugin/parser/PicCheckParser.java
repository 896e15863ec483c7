/*
 * Reads a picture check response into a new Poster holding id, path and check state, built only
 * when TagCode parses to 0.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkplugin.model.Poster;

import org.json.JSONObject;

public final class PicCheckParser extends JsonParser {

	private final String picIdKey = "picId";
	private final String picPathKey = "picPath";
	private final String checkStateKey = "checkstate";
	/**
	 * Public and replaced on each parse that reaches tag code 0; it stays null when TagCode is
	 * non-zero or absent, and reset sets it back to null.
	 */
	public Poster picInfo;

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
					picInfo = new Poster();
					picInfo.setPicId(getInt(picIdKey));
					picInfo.setPicPath(getString(picPathKey));
					picInfo.setCheckState(getInt(checkStateKey));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	@Override
	public final void reset() {
		picInfo = null;
	}
}
