/*
 * Reads the hotWords string array from a response whose TagCode is 0 into a list returned by
 * getHotWords.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotWordsParser extends JsonParser{
	
	private final String hotWordsKey = "hotWords";
	private List<String> hotWords = new ArrayList<String>();

	@Override
	public final int parse(String result) {
		int errorCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				errorCode = (sTagCode != null)? Integer.parseInt(sTagCode): -1;
				if(errorCode == 0){
					// getJSONArray throws when hotWords is absent; the catch below then returns
					// the code 0 already set, with no words added.
					JSONArray hotWordsArray = json.getJSONArray(hotWordsKey);
					if(hotWordsArray != null ){
						for(int i = 0 ; i < hotWordsArray.length() ; i++){
							hotWords.add(hotWordsArray.getString(i));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return errorCode;
	}

	public final List<String> getHotWords() {
		return hotWords;
	}

	/**
	 * reset leaves the list untouched, so every successful parse appends to the words of earlier
	 * parses.
	 */
	@Override
	public final void reset() {}
}
