/*
 * Parses a TagCode-guarded areaList array into QueryState entries that accumulate in areas across
 * calls until reset. Each entry takes its state, message, count and total from the areaId, area,
 * add and total keys.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.QueryState;

public final class AreaListParser extends JsonParser {

	private final String areaListKey = "areaList";
	private final String areaIdKey = "areaId";
	private final String areaKey = "area";
	private final String addKey = "add";
	private final String totalKey = "total";
	
	private ArrayList<QueryState> areas = new ArrayList<QueryState>();

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String temp = json.getString("TagCode");
				if (temp != null) {
					tagCode = Integer.parseInt(temp);
				}
				if (tagCode == 0) {
					if (json.has(areaListKey)) {
						JSONArray roomList = json.getJSONArray(areaListKey);
						int count = roomList.length();
						// areas is null after reset, so it is recreated here.
						if (areas == null) {
							areas = new ArrayList<QueryState>();
						}
						for (int i = 0; i < count; ++i) {
							JSONObject item = roomList.getJSONObject(i);
							QueryState playlist = new QueryState();
							playlist.setState(optInt(item, areaIdKey));
							playlist.setMessage(optString(item, areaKey));
							playlist.setCount(optInt(item, addKey));
							playlist.setTotal(optInt(item, totalKey));
							// Entries are appended, not replaced: two successful parses without a
							// reset leave both batches in the list.
							areas.add(playlist);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the TagCode even when an exception stopped the loop midway, so 0 can come back
		// with a partial list; -1 means TagCode was missing or unreadable.
		return tagCode;
	}

	public final ArrayList<QueryState> getAreas() {
		return areas;
	}

	@Override
	public final void reset() {
		// After reset, getAreas returns null until a later parse with TagCode 0 and an areaList.
		areas.clear();
		areas = null;
	}

}
