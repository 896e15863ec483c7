/*
 * Takes a text content value and an optional ratio from JSON that has no TagCode. Success,
 * returned as 0, means the content is non-empty.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

/**
 * 通用文本信息解析类
 * 
 */
public final class ContentRatioParser extends JsonParser {

	private String content;
	/**
	 * Stays 1 when the key is absent, but keeps the value of an earlier parse when the instance is
	 * reused.
	 */
	private int ratio = 1;

	@Override
	public int parse(String jsonStr) {
		int parseCode = -1;
		try {
			json = new JSONObject(jsonStr);
			content = getString("content");
			if (!TextUtils.isEmpty(content)){
				if (json.has("ratio"))
					ratio = getInt("ratio");
				parseCode = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseCode;
	}

	public String getContent() {
		return content;
	}
	
	public int getRatio() {
		return ratio;
	}

	@Override
	public void reset() {
		json = null;
	}

}
