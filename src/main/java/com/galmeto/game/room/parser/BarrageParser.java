/*
 * Turns a JSON response into a list of c_2 items. When TagCode parses to 0, each object in the
 * barrages array produces one item from b_2.a(1), filled from that object's msg and time fields.
 * Items collect across parse calls until reset replaces the list. getBarrages returns that same
 * list object, so a caller holding it sees later additions.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import master.flame.danmaku.b.a.c_2;
import master.flame.danmaku.b.b.b_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕信息解析类
 * 
 */
public class BarrageParser extends JsonParser {

    private String tag;

    /**
     * Filled by parse and never emptied by it, so two parses without a reset in between append the
     * items of both responses.
     */
    private ArrayList<c_2> barrages;

	public BarrageParser() {
        tag = BarrageParser.class.getSimpleName();
        barrages = new ArrayList<c_2>();
	}

	@Override
	public int parse(String content) {
		// Stays -1 when TagCode is absent or non-numeric, or when the outer JSON is malformed;
		// otherwise the parsed code is returned, even when it is nonzero.
		int parseCode = -1;
		try {
			json = new JSONObject(content);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					parseCode = Integer.parseInt(tagCode);
				}
				if(parseCode == 0)
				{
					// Only a zero code reads barrages. The array arrives as a string and is parsed
					// again, so a null or empty value adds nothing.
					String mArr = getString("barrages");
				    if (!TextUtils.isEmpty(mArr)) {
				        JSONArray ar = new JSONArray(mArr);
                            for (int i = 0, size = ar.length(); i < size; i++) {
                                // This catch drops only the element that fails, for example a
                                // plain number in slot 2, and parsing goes on with the rest.
                                try {
                                    JSONObject mo = ar.getJSONObject(i);
                                    DebugLog.logVerbose(tag, ">>_parse : " + mo);
                                    c_2 item = b_2.a(1);
                                    if(item == null) continue;
                                    String msg = null;
                                    // A missing msg or time leaves null or 0 on the item instead
                                    // of skipping it.
                                    long time = 0;
                                    if(mo.has("msg"))  msg = mo.getString("msg");
                                    if(mo.has("time")) time = mo.getLong("time");
                                    item.c = msg;
                                    item.m = 15;
                                    item.n = 1;
                                    item.a = time;
                                    item.l = 0;
                                    barrages.add(item);
                                } catch (JSONException e) {
                                    continue;
                                }
                            }
				    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			parseCode = -1;
		}

		return parseCode;
	}

    public ArrayList<c_2> getBarrages() {
        return barrages;
    }

	@Override
	public void reset() {
        // After reset the list is a fresh empty one, so the parser can be used again.
        barrages.clear();
        barrages = new ArrayList<c_2>();
		json = null;
	}

}
