/*
 * With TagCode 0, collects the key_value string of each object in the phrases array into the list
 * that getPhrases returns. Phrases accumulate across parses until reset replaces the list with an
 * empty one.
 */
package com.galmeto.game.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public class PhraseParser extends JsonParser{
	private static final String TAG = PhraseParser.class.getSimpleName();
	private final String phrasesKey = "phrases";
	private ArrayList<String> phrases = new ArrayList<String>();
	
	public PhraseParser() {
		
	}
	
	@Override
	public int parse(String jsonStr) {
		
		DebugLog.logInfo(TAG, "jsonStr->" + jsonStr);
		
		// Becomes the TagCode value, or -1 for malformed JSON or a missing or non-numeric TagCode.
		int parseRet = -1;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String retTagCode = json.getString("TagCode");
				if (retTagCode != null) {
					parseRet = Integer.parseInt(retTagCode);
				} else {
					parseRet = -1;
				}
				if (parseRet == 0) {
					String phrasesJsonStr = getString(phrasesKey);
					if (phrasesJsonStr != null) {
						phrases.addAll(parsePhrases(phrasesJsonStr));
					}
				}
			} else {
				parseRet = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			parseRet = -1;
		}
		return parseRet;
	}

	@Override
	public void reset() {
		json = null;
		if (phrases != null) {
			phrases.clear();
		}
		phrases = new ArrayList<String>();
	}
	
	public ArrayList<String> getPhrases() {
		return phrases;
	}
	
	/**
	 * Catches its own errors and returns what it has gathered so far, so a bad element ends the
	 * list early without changing parse's return code.
	 */
	private static ArrayList<String> parsePhrases(String phrasesJsonStr) {
		ArrayList<String> phrasesList = new ArrayList<String>();
		try{
			JSONArray data = new JSONArray(phrasesJsonStr);
			int phraseSize = data.length();
			for(int j=0; j<phraseSize; j++){
				// Skips JSON null entries, whose text form is "null", and objects without
				// key_value. A non-object element throws ClassCastException, which ends the loop.
				if(data.get(j) != null && !data.get(j).toString().equals("null")) {
					JSONObject role = (JSONObject) data.get(j);
					if(role.has("key_value"))
						phrasesList.add(role.getString("key_value"));
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		return phrasesList;
	}
}
